/*
 * Maps a tour id to the relative path /object/asset/<url-safe id>.xml, returning null for a null
 * id.
 */
package io.calvaza.android.manager.tourdata.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;

public class TourIdToUrlConverter implements Converter<String, String> {

	@NonNull
	private final Converter<String, String> idToUrlSafeConverter;

	public TourIdToUrlConverter(@NonNull Converter<String, String> idToUrlSafeConverter) {
		this.idToUrlSafeConverter = idToUrlSafeConverter;
	}

	@Override
	public String convert(String input) {
		if (input == null)
			return null;

		StringBuilder sb = new StringBuilder();
		sb.append("/object/asset/");
		// If the injected converter leaves "abc" unchanged, the result is /object/asset/abc.xml.
		sb.append(idToUrlSafeConverter.convert(input));
		sb.append(".xml");
		return sb.toString();
	}
}
