/*
 * Holds settings parsed from a JSON file and looks values up by locale. The file is read in the
 * constructor and again on each refresh(). Until a read gives a non-null object, json stays an
 * empty JsonObject, so lookups return null instead of failing. getRawValue searches the object
 * named by the current locale first, then the "default" object.
 */
package io.calvaza.android.ui.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import io.calvaza.android.common.Provider;
import io.calvaza.android.ui.JsonMetadata;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class AndroidJsonMetadata implements JsonMetadata {

	@NonNull
	private JsonObject json = new JsonObject();

	@NonNull
	private final Provider<File> settingsFileProvider;

	@NonNull
	private final Provider<String> localeProvider;

	public AndroidJsonMetadata(@NonNull final Provider<File> settingsFileProvider,
	                           @NonNull final Provider<String> localeProvider) {
		this.settingsFileProvider = settingsFileProvider;
		this.localeProvider = localeProvider;
		refreshJson();
	}

	/**
	 * Returns null when the locale or default section is absent, which lets getRawValue fall back
	 * or give up.
	 */
	@Nullable
	private JsonElement getRawValueFrom(@Nullable final JsonObject jsonObject,
	                                    @NonNull final String key) {
		if (jsonObject == null) {
			return null;
		}

		return jsonObject.get(key);
	}

	private void refreshJson() {
		try {
			// A missing file keeps whatever json was loaded before, so a refresh never throws away
			// settings that were already read.
			JsonObject parsed = new Gson().fromJson(new JsonReader(new FileReader(settingsFileProvider.get())), JsonObject.class);
			if (parsed != null) {
				json = parsed;
			}
		} catch (FileNotFoundException ex) {
			// No-op, try again later.
		}
	}

	@Override
	public JsonElement getRawValue(@NonNull final String key) {
		JsonElement value = getRawValueFrom(json.getAsJsonObject(localeProvider.get()), key);
		// Example: with locale "nl" and no "title" under "nl", the "title" under "default" is
		// returned. If neither object has the key, the result is null.
		return value == null ? getRawValueFrom(json.getAsJsonObject("default"), key) : value;
	}

	@Override
	@NonNull
	public JsonObject getRoot() {
		return json;
	}

	@Override
	public void refresh() {
		refreshJson();
	}
}
