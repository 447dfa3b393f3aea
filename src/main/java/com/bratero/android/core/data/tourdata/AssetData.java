/*
 * Instances are made through Builder. Each with… call sets one field and returns the same builder,
 * and build() copies the values into an AssetData whose fields cannot change. Fields never set
 * keep the builder's defaults.
 */
package com.bratero.android.core.data.tourdata;

import androidx.annotation.NonNull;

/**
 * One asset of the tour database (picture, PDF, zipped web page): its id, the address of its file
 * and its texts. Built by the cursor converters.
 */
public class AssetData {

	@NonNull
	private final String id, uri, title, description, subject, language;

	/**
	 * Copies the builder's current values, so changing the builder after build() leaves this
	 * object as it was, and one builder can build several assets.
	 */
	public AssetData(@NonNull Builder builder) {
		id = builder.id;
		uri = builder.uri;
		title = builder.title;
		description = builder.description;
		subject = builder.subject;
		language = builder.language;
	}

	@NonNull
	public String getDescription() {
		return description;
	}

	@NonNull
	public String getId() {
		return id;
	}

	@NonNull
	public String getTitle() {
		return title;
	}

	@NonNull
	public String getUri() {
		return uri;
	}

	public static class Builder {

		/**
		 * Callers must not pass null to the with… methods. The annotation is not checked at run
		 * time, and the getters promise non-null values.
		 */
		@NonNull
		private String id = "", uri = "", title = "", description = "", subject = "", language = "";

		public static Builder assetData() {
			return new Builder();
		}

		public AssetData build() {
			return new AssetData(this);
		}

		public Builder withDescription(String description) {
			this.description = description;
			return this;
		}

		public Builder withId(String id) {
			this.id = id;
			return this;
		}

		public Builder withLanguage(String language) {
			this.language = language;
			return this;
		}

		public Builder withSubject(String subject) {
			this.subject = subject;
			return this;
		}

		public Builder withTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder withUri(String uri) {
			this.uri = uri;
			return this;
		}
	}
}
