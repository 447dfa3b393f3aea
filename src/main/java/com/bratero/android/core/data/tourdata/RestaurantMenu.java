/*
 * Collects menu URIs through a builder that appends one URI per withUri call and copies them into
 * the menu's own list at build time.
 */
package com.bratero.android.core.data.tourdata;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class RestaurantMenu {

	@NonNull
	private final List<String> uris = new ArrayList<>();

	/**
	 * Copying means later withUri calls on the same builder leave menus that were already built
	 * unchanged.
	 */
	public RestaurantMenu(@NonNull Builder builder) {
		uris.clear();
		uris.addAll(builder.uris);
	}

	@NonNull
	public List<String> getUris() {
		return uris;
	}

	public static class Builder {

		@NonNull
		private List<String> uris = new ArrayList<>();

		public static Builder restaurantMenu() {
			return new Builder();
		}

		public RestaurantMenu build() {
			return new RestaurantMenu(this);
		}

		public Builder withUri(@NonNull String uri) {
			uris.add(uri);
			return this;
		}
	}
}
