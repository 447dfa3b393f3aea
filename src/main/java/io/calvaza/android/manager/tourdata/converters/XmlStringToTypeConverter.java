/*
 * Deserializes an XML string into an instance of the type given at construction, using a Simple
 * XML Persister, and returns null whenever reading fails.
 */
package io.calvaza.android.manager.tourdata.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;

import org.simpleframework.xml.core.Persister;

public class XmlStringToTypeConverter<E> implements Converter<String, E> {

	@NonNull
	private final Persister persister;
	@NonNull
	private final Class<? extends E> type;

	public XmlStringToTypeConverter(@NonNull Class<? extends E> type) {
		persister = new Persister();
		this.type = type;
	}

	@Override
	public E convert(String input) {
		try {
			return persister.read(type, input);
		} catch (Exception e) {
			return null;
		}
	}
}
