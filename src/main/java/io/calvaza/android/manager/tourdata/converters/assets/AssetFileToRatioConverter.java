/*
 * Reads an asset file's JSON metadata and returns its height divided by its width. It returns null
 * when the metadata is absent, cannot be parsed or lacks either dimension.
 */
package io.calvaza.android.manager.tourdata.converters.assets;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import org.jetbrains.annotations.NotNull;

public class AssetFileToRatioConverter implements Converter<AssetFile, Float> {

	@NotNull
	private final Gson gson;

	public AssetFileToRatioConverter() {
		gson = new Gson();
	}

	@Override
	public Float convert(AssetFile input) {
		if (input != null && input.getMetadata() != null) {
			try {
				JsonObject metadata = gson.fromJson(input.getMetadata(), JsonObject.class);
				if (metadata.has("ImageHeight") && metadata.has("ImageWidth")) {
					// A height of 1080 and a width of 1920 give 0.5625. A zero width yields
					// Infinity or NaN under float division rather than an exception.
					return metadata.getAsJsonPrimitive("ImageHeight").getAsFloat() / metadata.getAsJsonPrimitive("ImageWidth").getAsFloat();
				}
			} catch (JsonSyntaxException e) {
				// Only JSON syntax errors are caught here.
				Log.i("CalvazaData", "Unable to parse asset metadata.", e);
			}
		}

		return null;
	}
}
