/*
 * Holds a read-only set of optional text facts about a person, from names through birth and death
 * details to a biography. Values are gathered on the mutable nested Builder and copied into final
 * fields when build() is called, so the resulting object cannot be changed afterwards. Dates and
 * places are stored exactly as the supplied strings. Nothing is parsed, compared or required, so
 * an instance with every field null is valid.
 */
package io.calvaza.android.manager.tourdata.models.beans.aspects;

import androidx.annotation.Nullable;

public class PersonData {

    /**
     * The name is split into lastName and givenName; no combined name is stored or derived here,
     * and either part may be null.
     */
    @Nullable
    private final String lastName;
    @Nullable
    private final String givenName;
    @Nullable
    private final String nationality;
    @Nullable
    private final String gender;
    @Nullable
    private final String function;
    @Nullable
    private final String dateOfBirth;
    @Nullable
    private final String placeOfBirth;
    @Nullable
    private final String dateOfDeath;
    @Nullable
    private final String placeOfDeath;
    @Nullable
    private final String biography;

    /**
     * Copies the ten builder fields as they are, so a field the builder never set arrives as null.
     */
    public PersonData(Builder builder) {
        this.lastName = builder.lastName;
        this.givenName = builder.givenName;
        this.nationality = builder.nationality;
        this.gender = builder.gender;
        this.function = builder.function;
        this.dateOfBirth = builder.dateOfBirth;
        this.placeOfBirth = builder.placeOfBirth;
        this.dateOfDeath = builder.dateOfDeath;
        this.placeOfDeath = builder.placeOfDeath;
        this.biography = builder.biography;
    }

    @Nullable
    public String getBiography() {
        return biography;
    }

    @Nullable
    public String getDateOfBirth() {
        return dateOfBirth;
    }

    @Nullable
    public String getDateOfDeath() {
        return dateOfDeath;
    }

    @Nullable
    public String getFunction() {
        return function;
    }

    @Nullable
    public String getGender() {
        return gender;
    }

    @Nullable
    public String getGivenName() {
        return givenName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getNationality() {
        return nationality;
    }

    @Nullable
    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    @Nullable
    public String getPlaceOfDeath() {
        return placeOfDeath;
    }

    /**
     * Each with* call overwrites one field and returns the same builder, so chained calls
     * accumulate. Calling a setter twice keeps only the last value, and passing null clears it.
     */
    public static class Builder {

        @Nullable
        private String lastName;
        @Nullable
        private String givenName;
        @Nullable
        private String nationality;
        @Nullable
        private String gender;
        @Nullable
        private String function;
        @Nullable
        private String dateOfBirth;
        @Nullable
        private String placeOfBirth;
        @Nullable
        private String dateOfDeath;
        @Nullable
        private String placeOfDeath;
        @Nullable
        private String biography;

        public static Builder personData(){
            return new Builder();
        }

        /**
         * Each call creates a new, independent instance from the builder's current values, so one
         * builder can produce several PersonData objects that differ in the fields changed between
         * builds.
         */
        public PersonData build(){
            return new PersonData(this);
        }

        public Builder withBiography(@Nullable String biography){
            this.biography = biography;
            return this;
        }

        public Builder withDateOfBirth(@Nullable String dateOfBirth){
            this.dateOfBirth = dateOfBirth;
            return this;
        }

        /**
         * A death date may be set without a birth date, or the reverse; no order between the two
         * is checked.
         */
        public Builder withDateOfDeath(@Nullable String dateOfDeath){
            this.dateOfDeath = dateOfDeath;
            return this;
        }

        public Builder withFunction(@Nullable String function){
            this.function = function;
            return this;
        }

        public Builder withGender(@Nullable String gender){
            this.gender = gender;
            return this;
        }

        public Builder withGivenName(@Nullable String givenName){
            this.givenName = givenName;
            return this;
        }

        public Builder withLastName(@Nullable String lastName){
            this.lastName = lastName;
            return this;
        }

        public Builder withNationality(@Nullable String nationality){
            this.nationality = nationality;
            return this;
        }

        public Builder withPlaceOfBirth(@Nullable String placeOfBirth){
            this.placeOfBirth = placeOfBirth;
            return this;
        }

        public Builder withPlaceOfDeath(@Nullable String placeOfDeath){
            this.placeOfDeath =placeOfDeath;
            return this;
        }
    }
}
