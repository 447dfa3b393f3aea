/*
 * Holds an identifier and a scheme for one target, created from the nested Builder.
 */
package io.calvaza.android.manifest.models;

import org.jetbrains.annotations.NotNull;

public class Target {

    @NotNull
    private final String id;
    @NotNull
    private final String scheme;



    /**
     * Takes the builder's values as they stand; an unset id or scheme arrives as null.
     */
    public Target(Builder builder) {
        this.id = builder.id;
        this.scheme = builder.scheme;

    }

    @NotNull
    public String getId() {
        return id;
    }

    @NotNull
    public String getScheme() {
        return scheme;
    }



    /**
     * withId and withScheme return the same instance. build may be called again after further
     * changes, giving a new Target.
     */
    public static class Builder {

        private  String id;
        private  String scheme;


        public static Builder target() {
            return new Builder();
        }

        public Target build() {
            return new Target(this);
        }

        public Builder withId(@NotNull String id) {
            this.id = id;
            return this;
        }

        public Builder withScheme(@NotNull String scheme) {
            this.scheme = scheme;
            return this;
        }


    }
}
