/*
 * Sub point-of-interest record built through a Builder with empty-string defaults, an empty asset
 * list and initialIndex -1. Equality and hashing use only poiId, so two SubPoi values with the
 * same id match in sets and maps even when their titles, assets or other fields differ. The same
 * id is returned by getCalvazaId and getPoiId.
 */
package com.bratero.android.core.data.tourdata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SubPoi implements CalvazaIdObject {

	@NonNull
	private final String poiId, title, subtitle, description;

	private final int initialIndex;
	private final String spatial;
	private final String type;
	private List<AssetData> assets;

	public SubPoi(@NonNull Builder builder) {
		poiId = builder.poiId;
		title = builder.title;
		subtitle = builder.subtitle;
		description = builder.description;
		initialIndex = builder.initialIndex;
		spatial = builder.spatial;
		type = builder.type;
		// Shares the builder's list instance; each new Builder starts with its own empty list.
		assets = builder.assets;
	}

	/**
	 * Compares only poiId using TextUtils.equals, which also treats two null ids as equal; the
	 * getClass check keeps subclasses from ever equalling a plain SubPoi.
	 */
	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		SubPoi subPoi = (SubPoi) o;
		return TextUtils.equals(poiId, subPoi.poiId);
	}

	@Override
	public String getCalvazaId() {
		return poiId;
	}

	public List<AssetData> getAssets() {
		return assets;
	}

	@NonNull
	public String getDescription() {
		return description;
	}

	public int getInitialIndex() {
		return initialIndex;
	}

	@NonNull
	public String getPoiId() {
		return poiId;
	}

	@NonNull
	public String getSpatial() {
		return spatial;
	}

	@NonNull
	public String getSubtitle() {
		return subtitle;
	}

	@NonNull
	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	/**
	 * Hashes poiId alone so it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(poiId);
	}

	public static class Builder {

		/**
		 * An unset string reads as "" rather than null.
		 */
		@NonNull
		private String poiId = "", title = "", subtitle = "", description = "", type = "", spatial = "";
		@NonNull
		private List<AssetData> assets = new ArrayList<>();
		/**
		 * -1 marks an index that was never set.
		 */
		private int initialIndex = -1;

		public static Builder subPoi() {
			return new Builder();
		}

		public SubPoi build() {
			return new SubPoi(this);
		}

		public Builder withAssets(@NonNull List<AssetData> assets) {
			this.assets = assets;
			return this;
		}

		public Builder withDescription(@NonNull String description) {
			this.description = description;
			return this;
		}

		public Builder withInitialIndex(int initialIndex) {
			this.initialIndex = initialIndex;
			return this;
		}

		public Builder withPoiId(@NonNull String poiId) {
			this.poiId = poiId;
			return this;
		}

		public Builder withSpatial(@NonNull String spatial) {
			this.spatial = spatial;
			return this;
		}

		public Builder withSubtitle(@NonNull String subtitle) {
			this.subtitle = subtitle;
			return this;
		}

		public Builder withTitle(@NonNull String title) {
			this.title = title;
			return this;
		}

		public Builder withType(@NonNull String type) {
			this.type = type;
			return this;
		}
	}
}
