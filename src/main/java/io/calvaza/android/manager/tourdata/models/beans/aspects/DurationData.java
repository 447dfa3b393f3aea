/*
 * Holds an optional duration as two strings, a value and its unit, filled by the nested Builder
 * and fixed once build() runs. Neither string is parsed or checked against the other.
 */
package io.calvaza.android.manager.tourdata.models.beans.aspects;

import androidx.annotation.Nullable;

public class DurationData {

    @Nullable
    private final String unit;
    @Nullable
    private final String value;

    public DurationData(Builder builder) {
        this.value = builder.value;
        this.unit = builder.unit;
    }

    @Nullable
    public String getUnit() {
        return unit;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public static class Builder {
        @Nullable
        private String unit;
        @Nullable
        private String value;

        /**
         * Starts with both fields null; withValue and withUnit may be called in any order before
         * build().
         */
        public static Builder durationData(){
            return new Builder();
        }

        public DurationData build(){
            return new DurationData(this);
        }

        public Builder withUnit(@Nullable String unit){
            this.unit = unit;
            return  this;
        }

        public Builder withValue(@Nullable String value){
            this.value = value;
            return this;
        }
    }
}
