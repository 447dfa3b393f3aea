package io.calvaza.android.ui;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.ui.models.Geometry;
import io.calvaza.android.ui.models.HomeEntry;
import io.calvaza.android.ui.models.MenuEntry;
import io.calvaza.android.ui.models.MenuSimpleEntry;
import io.calvaza.android.ui.models.TextStyle;
import io.calvaza.android.ui.models.search.Filter;
import io.calvaza.android.ui.models.search.SimpleFilterEntry;

import java.util.List;

/**
 * The CalvazaUiRetriever retrieves values (properties) for UI elements.
 */
public interface CalvazaUiRetriever {

	/**
	 * Retrieves the color defined by the provided key.
	 *
	 * @param key The key.
	 * @return The color. May be null.
	 */
	@Nullable
	Integer getColor(@NonNull final String key);

	/**
	 * Retrieve the (horizontal) filters for the list in which the containing
	 * filter can be selected.
	 *
	 * @param key The key.
	 * @return The list of filters. May be empty.
	 */
	@NonNull
	List<Filter> getFilters(@NonNull final String key);

	/**
	 * Retrieves the geometry (x, y, width, height) defined by the provided key.
	 *
	 * @param key The key.
	 * @return The geometry. May be null.
	 */
	@Nullable
	Geometry getGeometry(@NonNull final String key);

	/**
	 * Retrieve the home entries defined by the provided key.
	 *
	 * @param key The key.
	 * @return The home entries. May be empty.
	 */
	@NonNull
	List<HomeEntry> getHomeEntries(@NonNull final String key);

	/**
	 * Retrieves the image path defined by the provided key.
	 *
	 * @param key The key.
	 * @return The image path. May be null.
	 */
	@Nullable
	String getImagePath(@NonNull final String key);

	/**
	 * Retrieve the integer defined by the provided key. If the integer does
	 * not exist the default value will be returned.
	 *
	 * @param key          The key.
	 * @param defaultValue The default value.
	 * @return The integer value corresponding to the key or the default value.
	 */
	int getInt(@NonNull final String key,
	           final int defaultValue);

	/**
	 * Retrieve the menu entries defined by the provided key.
	 *
	 * @param key The key.
	 * @return The menu entries. May be empty.
	 */
	@NonNull
	List<MenuEntry> getMenuEntries(@NonNull final String key);

	/**
	 * Retrieve the simple menu entries defined by the provided key.
	 *
	 * @param key The key.
	 * @return The simple menu entries. May be empty.
	 */
	@NonNull
	List<MenuSimpleEntry> getMenuSimpleEntries(@NonNull final String key);

	/**
	 * Retrieves the raw file path defined by the provided key. May be null.
	 */
	@Nullable
	String getRawFilePath(@NonNull final String key);

	/**
	 * Retrieve the simple filters defined by the provided key.
	 *
	 * @param key The key.
	 * @return The list of simple filters. May be empty.
	 */
	@NonNull
	List<SimpleFilterEntry> getSimpleFilters(@NonNull final String key);

	/**
	 * Retrieves the text defined by the provided key.
	 *
	 * @param key The key.
	 * @return The text. May be null.
	 */
	@Nullable
	String getText(@NonNull final String key);

	/**
	 * Retrieves the text style defined by the provided key.
	 *
	 * @param key The key.
	 * @return The TextStyle. May be null.
	 */
	@Nullable
	TextStyle getTextStyle(@NonNull final String key);

	/**
	 * Retrieves the typeface defined by the provided key.
	 *
	 * @param key The key.
	 * @return The typeface. May be null.
	 */
	@Nullable
	Typeface getTypeface(@NonNull final String key);
}
