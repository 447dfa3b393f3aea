/*
 * Holds an immutable link and image URI pair, built through the nested Builder. The Builder
 * defaults both to the empty string, so neither getter returns null unless null was passed in.
 */
package io.calvaza.android.ui.models;

import androidx.annotation.NonNull;

public class MenuSimpleEntry {

    @NonNull
    private final String link;

    @NonNull
    private final String imageUri;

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

    /**
     * Private; Builder.build is its only caller and copies both fields.
     */
    private MenuSimpleEntry(Builder builder) {
        link = builder.link;
        imageUri = builder.imageUri;
    }

    public static class Builder {
        @NonNull
        private String link = "";

        @NonNull
        private String imageUri = "";

        public static Builder simpleMenuEntry() {
            return new Builder();
        }

        public MenuSimpleEntry build() {
            return new MenuSimpleEntry(this);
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
    }

}
