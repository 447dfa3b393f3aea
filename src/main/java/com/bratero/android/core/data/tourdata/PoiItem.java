/*
 * Point-of-interest record with final fields, filled through its nested Builder, which supplies
 * defaults (empty strings and tags, initialIndex -1, zero distance, time and coordinates) and
 * hands every value to the constructor. Builder.poiItemFrom copies an existing item into a new
 * builder, so a caller can change a few fields and build a new item. Two placeholder items carry
 * only one of the reserved ids FILTERS_EMPTY_ID or FILTERS_LOADING_ID. The same id is returned
 * both as the CalvazaIdObject id and by getPoiId.
 */
package com.bratero.android.core.data.tourdata;

import android.location.Location;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public class PoiItem implements CalvazaIdObject {

	/**
	 * Reserved id given to the placeholder built by Builder.filtersEmpty.
	 */
	public static final String FILTERS_EMPTY_ID = "filters-empty-id";

	/**
	 * Reserved id given to the placeholder built by Builder.filtersLoading.
	 */
	public static final String FILTERS_LOADING_ID = "filters-loading-id";

	@NonNull
	private final String iconText;

	/**
	 * Stays -1 when the builder never set it.
	 */
	private final int initialIndex;

	private final double distance;
	private final double time;
	private final double latitude;
	private final double longitude;
	@NonNull
	private final String poiId;

	@NonNull
	private final List<String> tags;

	@NonNull
	private final String tourId;

	@NonNull
	private final String tourTag;

	@NonNull
	private final String title;

	@NonNull
	private final String subTitle;

	/**
	 * The tags list is stored by reference, not copied, so later changes to the list passed to
	 * withTags show through getTags.
	 */
	public PoiItem(@NonNull Builder builder) {
		poiId = builder.poiId;
		tags = builder.tags;
		tourId = builder.tourId;
		tourTag = builder.tourTag;
		iconText = builder.iconText;
		title = builder.title;
		subTitle = builder.subTitle;
		latitude = builder.latitude;
		longitude = builder.longitude;
		distance = builder.distance;
		time = builder.time;
		initialIndex = builder.initialIndex;
	}

	public double getDistance() {
		return distance;
	}

	@NonNull
	public String getIconText() {
		return iconText;
	}

	public int getInitialIndex() {
		return initialIndex;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Builds a new Location on each call with an empty provider name; only latitude and longitude
	 * are set, and other Location fields keep their defaults.
	 */
	public Location getLocation() {
		final Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public String getCalvazaId() {
		return poiId;
	}

	public String getPoiId() {
		return poiId;
	}

	@NonNull
	public String getSubTitle() {
		return subTitle;
	}

	public List<String> getTags() {
		return tags;
	}

	public double getTime() {
		return time;
	}

	@NonNull
	public String getTitle() {
		return title;
	}

	public String getTourId() {
		return tourId;
	}

	public String getTourTag() {
		return tourTag;
	}


	public static class Builder {

		@NonNull
		private List<String> tags = Collections.emptyList();
		@NonNull
		private String iconText = "";
		@NonNull
		private String title = "";
		@NonNull
		private String subTitle = "";
		/**
		 * These three have no default and stay null unless set; the placeholder items set only
		 * poiId, so their tourId and tourTag are null.
		 */
		private String poiId;
		private String tourId;
		private String tourTag;
		private int initialIndex = -1;
		/**
		 * Both coordinates default to 0 when not set.
		 */
		private double latitude, longitude;
		private double distance = 0, time = 0;

		public static PoiItem filtersEmpty() {
			return poiItem().withPoiId(FILTERS_EMPTY_ID).build();
		}

		public static PoiItem filtersLoading() {
			return poiItem().withPoiId(FILTERS_LOADING_ID).build();
		}

		public static Builder poiItem() {
			return new Builder();
		}

		/**
		 * Copies every field, including initialIndex, and reuses the same tags list instance
		 * instead of copying it.
		 */
		public static Builder poiItemFrom(@NonNull PoiItem poiItem) {
			return poiItem().withPoiId(poiItem.getPoiId())
					.withTags(poiItem.getTags())
					.withTourId(poiItem.getTourId())
					.withTourTag(poiItem.getTourTag())
					.withIconText(poiItem.getIconText())
					.withTitle(poiItem.getTitle())
					.withSubTitle(poiItem.getSubTitle())
					.withLatitude(poiItem.getLatitude())
					.withLongitude(poiItem.getLongitude())
					.withDistance(poiItem.getDistance())
					.withTime(poiItem.getTime())
					.withInitialIndex(poiItem.getInitialIndex());
		}

		public PoiItem build() {
			return new PoiItem(this);
		}

		public Builder withDistance(double distance) {
			this.distance = distance;
			return this;
		}

		public Builder withIconText(@NonNull String iconText) {
			this.iconText = iconText;
			return this;
		}

		public Builder withInitialIndex(int initialIndex) {
			this.initialIndex = initialIndex;
			return this;
		}

		public Builder withLatitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder withLongitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder withPoiId(@NonNull String poiId) {
			this.poiId = poiId;
			return this;
		}

		public Builder withSubTitle(@NonNull String subTitle) {
			this.subTitle = subTitle;
			return this;
		}

		public Builder withTags(@NonNull List<String> tags) {
			this.tags = tags;
			return this;
		}

		public Builder withTime(double time) {
			this.time = time;
			return this;
		}

		public Builder withTitle(@NonNull String title) {
			this.title = title;
			return this;
		}

		public Builder withTourId(@NonNull String tourId) {
			this.tourId = tourId;
			return this;
		}

		public Builder withTourTag(@NonNull String tourTag) {
			this.tourTag = tourTag;
			return this;
		}
	}
}
