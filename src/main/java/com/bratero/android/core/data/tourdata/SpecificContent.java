/*
 * Holds per-item details (theme, duration, terms, CSR label and type, adult and child prices) set
 * through a Builder whose strings default to empty and whose numbers default to -1. The has*
 * checks report whether groups of values are present. Prices count as present only when both are
 * above zero, so the -1 default reads as absent. getCsrIcon maps the CSR type to a drawable, and
 * the price getters format a value with two decimals and a euro sign.
 */
package com.bratero.android.core.data.tourdata;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bratero.android.R;

import java.util.Locale;

public class SpecificContent {

	@NonNull
	private final String access, accessDisabled, csrType, csrLabel, theme, restriction, warning;

	@NonNull
	private final double priceAdults, priceChildren;

	@NonNull
	private final int duration;

	public SpecificContent(@NonNull Builder builder) {
		theme = builder.theme;
		duration = builder.duration;
		restriction = builder.restriction;
		warning = builder.warning;
		access = builder.access;
		accessDisabled = builder.accessDisabled;
		csrType = builder.csrType;
		csrLabel = builder.csrLabel;
		priceAdults = builder.priceAdults;
		priceChildren = builder.priceChildren;
	}

	@NonNull
	public String getAccess() {
		return access;
	}

	@NonNull
	public String getAccessDisabled() {
		return accessDisabled;
	}

	/**
	 * Locale.ROOT keeps a dot as the decimal separator whatever the device locale; for example
	 * 12.5 gives "12.50€", while the unset -1 gives "-1.00€".
	 */
	public String getAdultPriceString() {
		return String.format(Locale.ROOT, "%.2f", priceAdults).concat("€");
	}

	public String getChildrenPriceString() {
		return String.format(Locale.ROOT, "%.2f", priceChildren).concat("€");
	}

	@NonNull
	public String getCsrLabel() {
		return csrLabel;
	}

	@DrawableRes
	public int getCsrIcon() {
		// Only "planet" has its own icon; every other value, including the empty default, falls
		// back to ic_brand.
		switch (csrType) {
			case "planet":
				return R.drawable.ic_planet;
			default:
				return R.drawable.ic_brand;
		}
	}

	public int getDuration() {
		return duration;
	}

	@NonNull
	public String getRestriction() {
		return restriction;
	}

	@NonNull
	public String getWarning() {
		return warning;
	}

	/**
	 * True when either the label or the type is non-empty.
	 */
	public boolean hasCsr() {
		return !TextUtils.isEmpty(csrLabel) || !TextUtils.isEmpty(csrType);
	}

	public boolean hasRestaurantPrices() {
		// Both prices must be positive: adults 10 with children 0 gives false, and either -1
		// default counts as unset.
		return priceAdults > 0 && priceChildren > 0;
	}

	public boolean hasTerms() {
		// True when any one of the four terms strings is non-empty.
		return !TextUtils.isEmpty(restriction) || !TextUtils.isEmpty(warning) || !TextUtils.isEmpty(access) || !TextUtils.isEmpty(accessDisabled);
	}

	public static class Builder {

		@NonNull
		private String accessDisabled = "";
		@NonNull
		private String access = "";
		/**
		 * -1 marks a duration that was never set.
		 */
		private int duration = -1;
		@NonNull
		private String csrLabel = "";
		@NonNull
		private String csrType = "";
		@NonNull
		private String restriction = "";
		@NonNull
		private String theme = "";
		@NonNull
		private String warning = "";
		private double priceAdults = -1, priceChildren = -1;

		public static Builder specificContent() {
			return new Builder();
		}

		public SpecificContent build() {
			return new SpecificContent(this);
		}

		public Builder withAccess(@NonNull String access) {
			this.access = access;
			return this;
		}

		public Builder withAccessDisabled(@NonNull String accessDisabled) {
			this.accessDisabled = accessDisabled;
			return this;
		}

		public Builder withCsrLabel(@NonNull String csrLabel) {
			this.csrLabel = csrLabel;
			return this;
		}

		public Builder withCsrType(@NonNull String csrType) {
			this.csrType = csrType;
			return this;
		}

		public Builder withDuration(int duration) {
			this.duration = duration;
			return this;
		}

		public Builder withPriceAdults(double priceAdults) {
			this.priceAdults = priceAdults;
			return this;
		}

		public Builder withPriceChildren(double priceChildren) {
			this.priceChildren = priceChildren;
			return this;
		}

		public Builder withRestriction(@NonNull String restriction) {
			this.restriction = restriction;
			return this;
		}

		public Builder withTheme(@NonNull String theme) {
			this.theme = theme;
			return this;
		}

		public Builder withWarning(@NonNull String warning) {
			this.warning = warning;
			return this;
		}
	}
}
