/*
 * Holds one immutable entry: a link, an image URI, a Geometry, and optional panel data with color,
 * position, title, subject and their text styles. Instances come only from the nested Builder.
 * build copies each builder field once, so later changes to the builder leave earlier entries as
 * they were. Objects such as Geometry and TextStyle are shared by reference, not copied.
 */
package io.calvaza.android.ui.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeEntry {

    @NonNull
    private final String link;

    @NonNull
    private final String imageUri;

    @NonNull
    private final Geometry geometry;

    @NonNull
    private final PanelPosition panelPosition;

    /**
     * Null unless the builder was given a panel color; callers must handle null rather than assume
     * a default.
     */
    @Nullable
    private final Integer panelColor;

    @Nullable
    private final String title;

    @Nullable
    private final TextStyle titleTextStyle;

    @Nullable
    private final String subject;

    @Nullable
    private final TextStyle subjectTextStyle;

    /**
     * Stored apart from panelPosition, and nothing ties the two together. An entry can have
     * hasPanel true with PanelPosition.NONE, or false with a real position.
     */
    private final boolean hasPanel;

    @NonNull
    public Geometry getGeometry()
    {
        return geometry;
    }

    @NonNull
    public String getImageUri()
    {
        return imageUri;
    }

    @NonNull
    public String getLink()
    {
        return link;
    }

    @Nullable
    public Integer getPanelColor()
    {
        return panelColor;
    }

    @NonNull
    public PanelPosition getPanelPosition() {
        return panelPosition;
    }

    @Nullable
    public String getSubject()
    {
        return subject;
    }

    @Nullable
    public TextStyle getSubjectTextStyle() {
        return subjectTextStyle;
    }

    @Nullable
    public String getTitle()
    {
        return title;
    }

    @Nullable
    public TextStyle getTitleTextStyle()
    {
        return titleTextStyle;
    }

    public boolean hasPanel()
    {
        return hasPanel;
    }

    /**
     * Private, so the Builder is the only way to create an entry. Fields are copied one by one
     * with no validation.
     */
    private HomeEntry(Builder builder) {
        hasPanel = builder.hasPanel;
        link = builder.link;
        imageUri = builder.imageUri;
        geometry = builder.geometry;
        panelPosition = builder.panelPosition;
        panelColor = builder.panelColor;
        title = builder.title;
        titleTextStyle = builder.titleTextStyle;
        subject = builder.subject;
        subjectTextStyle = builder.subjectTextStyle;
    }


    /**
     * Starts with an empty link and image URI, a default Geometry, PanelPosition.NONE and hasPanel
     * false. Panel color, title, subject and both text styles stay null until set. Each with*
     * method changes this builder and returns it for chaining.
     */
    public static class Builder {

        private boolean hasPanel = false;

        @NonNull
        private String link = "";

        @NonNull
        private String imageUri = "";

        /**
         * Built once per Builder, so entries from one builder that never call withGeometry share
         * this Geometry instance.
         */
        @NonNull
        private Geometry geometry = Geometry.Builder.geometry().build();

        @NonNull
        private PanelPosition panelPosition = PanelPosition.NONE;

        @Nullable
        private Integer panelColor;

        @Nullable
        private String title;

        @Nullable
        private TextStyle titleTextStyle;

        @Nullable
        private String subject;

        @Nullable
        private TextStyle subjectTextStyle;

        public static Builder homeEntry() {
            return new Builder();
        }

        /**
         * Can be called repeatedly; each call returns a new entry holding the builder's current
         * values.
         */
        public HomeEntry build() {
            return new HomeEntry(this);
        }

        public Builder withGeometry(@NonNull Geometry geometry) {
            this.geometry = geometry;
            return this;
        }

        public Builder withHasPanel(boolean hasPanel)
        {
            this.hasPanel = hasPanel;
            return this;
        }

        public Builder withImageUri(@NonNull String imageUri)
        {
            this.imageUri = imageUri;
            return this;
        }

        public Builder withLink(@NonNull String link)
        {
            this.link = link;
            return this;
        }

        public Builder withPanelColor(@Nullable Integer panelColor)
        {
            this.panelColor = panelColor;
            return this;
        }

        public Builder withPanelPosition(@NonNull PanelPosition panelPosition) {
            this.panelPosition = panelPosition;
            return this;
        }

        public Builder withSubject(@Nullable String subject)
        {
            this.subject = subject;
            return this;
        }

        public Builder withSubjectTextStyle(@Nullable TextStyle subjectTextStyle) {
            this.subjectTextStyle = subjectTextStyle;
            return this;
        }

        public Builder withTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        public Builder withTitleTextStyle(@Nullable TextStyle titleTextStyle)
        {
            this.titleTextStyle = titleTextStyle;
            return this;
        }
    }

}
