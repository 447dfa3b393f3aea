/*
 * Holds one entry of a filter: its display text and the list of string values it stands for. The
 * Builder starts with an empty string and an empty list. build() passes the builder to the
 * constructor, which takes both fields as they are.
 */
package io.calvaza.android.ui.models.search;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class FilterEntry {

    @NonNull private final String text;
    @NonNull private final List<String> values;

    public FilterEntry(Builder builder) {
        this.text = builder.text;
        this.values = builder.values;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    public List<String> getValues() {
        return values;
    }

    public static class Builder {
        @NonNull private String text = "";
        /**
         * This default list is unmodifiable, so an entry only has values once a list is supplied
         * through withValues.
         */
        @NonNull  private List<String> values = Collections.emptyList();

        public static Builder filterEntry() {
            return new Builder();
        }

        public FilterEntry build() {
            return new FilterEntry(this);
        }

        public Builder withText(@NonNull String text) {
            this.text = text;
            return this;
        }

        public Builder withValues(@NonNull List<String> values) {
            this.values = values;
            return this;
        }
    }
}
