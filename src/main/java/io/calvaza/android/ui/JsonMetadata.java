/*
 * Looks up values by key in a JSON settings document, gives access to its root, and can reload it.
 */
package io.calvaza.android.ui;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface JsonMetadata {

	JsonElement getRawValue(@NonNull final String key);

	@NonNull
	JsonObject getRoot();

	void refresh();
}
