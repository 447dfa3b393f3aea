/*
 * Holds a read-only set of descriptive text fields about an artwork, each of which may be null.
 * Values are collected on the mutable nested Builder through chained with* calls, and build()
 * copies them into the final fields of a new instance, which then exposes them only through
 * getters. Only String references are copied, and Strings cannot change, so a built instance stays
 * the same even if the same builder is modified and built again.
 */
package io.calvaza.android.manager.tourdata.models.beans.aspects;

import androidx.annotation.Nullable;

public class ArtworkData {

    /**
     * Every field is optional; a field left unset on the builder stays null here, so callers of
     * each getter must handle null.
     */
    @Nullable
    private final String title;
    @Nullable
    private final String type;

    @Nullable
    private final String creationDate;
    @Nullable
    private final String domain;
    @Nullable
    private final String subDomain;
    @Nullable
    private final String dimension;
    @Nullable
    private final String inventoryReference;
    @Nullable
    private final String acquisition;
    @Nullable
    private final String bibliography;
    @Nullable
    private final String graphicDescription;
    @Nullable
    private final String historicDescription;
    @Nullable
    private final String societyDescription;
    @Nullable
    private final String usageDescription;

    /**
     * Copies each builder field one-to-one with no validation, trimming or defaulting, so whatever
     * the builder holds, including null, is what the getters return. Because it is public, it can
     * also be called with a builder directly, which gives the same result as build().
     */
    public ArtworkData(Builder builder) {
        this.title = builder.title;
        this.type = builder.type;
        this.creationDate = builder.creationDate;
        this.domain = builder.domain;
        this.subDomain = builder.subDomain;
        this.dimension = builder.dimension;
        this.inventoryReference = builder.inventoryReference;
        this.acquisition = builder.acquisition;
        this.bibliography = builder.bibliography;
        this.graphicDescription = builder.graphicDescription;
        this.historicDescription = builder.historicDescription;
        this.societyDescription = builder.societyDescription;
        this.usageDescription = builder.usageDescription;
    }

    @Nullable
    public String getAcquisition() {
        return acquisition;
    }

    @Nullable
    public String getBibliography() {
        return bibliography;
    }

    @Nullable
    public String getCreationDate() {
        return creationDate;
    }

    @Nullable
    public String getDimension() {
        return dimension;
    }

    @Nullable
    public String getDomain() {
        return domain;
    }

    @Nullable
    public String getGraphicDescription() {
        return graphicDescription;
    }

    @Nullable
    public String getHistoricDescription() {
        return historicDescription;
    }

    @Nullable
    public String getInventoryReference() {
        return inventoryReference;
    }

    @Nullable
    public String getSocietyDescription() {
        return societyDescription;
    }

    @Nullable
    public String getSubDomain() {
        return subDomain;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUsageDescription() {
        return usageDescription;
    }

    /**
     * Mutable accumulator for ArtworkData values. All fields start as null, and each with* method
     * overwrites one of them and returns this so calls can be chained, for example
     * artworkData().withTitle(t).withType(k).build().
     */
    public static class Builder {
        @Nullable
        private String title;
        @Nullable
        private String type;

        @Nullable
        private String creationDate;
        @Nullable
        private String domain;
        @Nullable
        private String subDomain;
        @Nullable
        private String dimension;
        @Nullable
        private String inventoryReference;
        @Nullable
        private String acquisition;
        @Nullable
        private String bibliography;
        @Nullable
        private String graphicDescription;
        @Nullable
        private String historicDescription;
        @Nullable
        private String societyDescription;
        @Nullable
        private String usageDescription;

        /**
         * Factory for an empty builder, equivalent to new Builder().
         */
        public static Builder artworkData(){
            return new Builder();
        }

        public Builder withAcquisition(@Nullable String acquisition){
            this.acquisition = acquisition;
            return this;
        }

        public Builder withBibliography(@Nullable String bibliography){
            this.bibliography = bibliography;
            return this;
        }

        /**
         * Can be called more than once. Each call produces a separate instance holding the
         * builder's values at that moment, so setting the title after a first build only affects
         * later builds.
         */
        public ArtworkData build(){
            return new ArtworkData(this);
        }

        /**
         * Passing null clears a previously set creation date, and with repeated calls the last
         * value wins. The date is kept as the given text and is not parsed.
         */
        public Builder withCreationDate(@Nullable String creationDate){
            this.creationDate = creationDate;
            return this;
        }

        public Builder withDimension(@Nullable String dimension){
            this.dimension = dimension;
            return this;
        }

        public Builder withDomain(@Nullable String domain){
            this.domain = domain;
            return this;
        }

        public Builder withGraphicDescription(@Nullable String graphicDescription){
            this.graphicDescription = graphicDescription;
            return this;
        }

        public Builder withHistoricDescription(@Nullable String historicDescription){
            this.historicDescription = historicDescription;
            return this;
        }

        public Builder withInventoryReference(@Nullable String inventoryReference){
            this.inventoryReference = inventoryReference;
            return this;
        }

        public Builder withSocietyDescription(@Nullable String societyDescription){
            this.societyDescription = societyDescription;
            return this;
        }

        public Builder withSubDomain(@Nullable String subDomain){
            this.subDomain = subDomain;
            return this;
        }

        public Builder withTitle(@Nullable String title){
            this.title = title;
            return this;
        }

        public Builder withType(@Nullable String type){
            this.type = type;
            return this;
        }

        public Builder withUsageDescription(@Nullable String usageDescription){
            this.usageDescription = usageDescription;
            return this;
        }
    }

}
