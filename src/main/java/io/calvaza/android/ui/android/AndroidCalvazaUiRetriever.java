/*
 * Reads UI configuration from a JsonMetadata store and turns raw JSON values into Android-ready
 * types: text, colors, styles, geometry, local file paths, typefaces, ints and lists of menu,
 * filter and home entries. Each single-value getter looks up a key, reduces the element to a
 * string with stringFor, and hands that string to the matching injected converter. The list
 * getters read a JSON array under the key, walk its objects, convert each property the same way,
 * and keep only the entries whose required fields survive. Menu, simple-menu, simple-filter and
 * home lists are first ordered by each object's "index" through one shared comparator, while
 * getFilters keeps the array order.
 */
package io.calvaza.android.ui.android;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.ui.JsonMetadata;
import io.calvaza.android.ui.CalvazaUiRetriever;
import io.calvaza.android.ui.comparators.JsonObjectIndexComparator;
import io.calvaza.android.ui.models.Geometry;
import io.calvaza.android.ui.models.HomeEntry;
import io.calvaza.android.ui.models.MenuEntry;
import io.calvaza.android.ui.models.MenuSimpleEntry;
import io.calvaza.android.ui.models.PanelPosition;
import io.calvaza.android.ui.models.TextStyle;
import io.calvaza.android.ui.models.search.Filter;
import io.calvaza.android.ui.models.search.FilterEntry;
import io.calvaza.android.ui.models.search.SimpleFilterEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AndroidCalvazaUiRetriever implements CalvazaUiRetriever
{
    /**
     * Source of every raw value; each getter asks it for the JsonElement under a key, and the code
     * below treats a null result as an absent value.
     */
    @NonNull
    private final JsonMetadata jsonMetadata;

    @NonNull
    private final Converter<String, Integer> stringToColorConverter;

    @NonNull
    private final Converter<String, Geometry> stringToGeometryConverter;

    @NonNull
    private final Converter<String, TextStyle> stringToTextStyleConverter;

    /**
     * Shared by image and raw-file lookups and by every list entry's image fields, so all of them
     * resolve configured strings to paths through the same mapping.
     */
    @NonNull
    private final Converter<String, String> stringToLocalPathConverter;

    @NonNull
    private final Converter<String, Typeface> fontNameToTypeFaceConverter;

    /**
     * Holds no state, so this single instance is reused for every sorted list this retriever
     * builds.
     */
    private final Comparator<JsonObject> jsonObjectIndexComparator = new JsonObjectIndexComparator();

    public AndroidCalvazaUiRetriever(@NonNull final JsonMetadata jsonMetadata,
                                   @NonNull final Converter<String, Integer> stringToColorConverter,
                                   @NonNull final Converter<String, Geometry> stringToGeometryConverter,
                                   @NonNull final Converter<String, TextStyle> stringToTextStyleConverter,
                                   @NonNull final Converter<String, String> stringToLocalPathConverter,
                                   @NonNull final Converter<String, Typeface> fontNameToTypeFaceConverter)
    {
        // Stores the collaborators as given; the @NonNull annotations state the contract, but
        // nothing here checks it.
        this.jsonMetadata = jsonMetadata;
        this.stringToColorConverter = stringToColorConverter;
        this.stringToGeometryConverter = stringToGeometryConverter;
        this.stringToTextStyleConverter = stringToTextStyleConverter;
        this.stringToLocalPathConverter = stringToLocalPathConverter;
        this.fontNameToTypeFaceConverter = fontNameToTypeFaceConverter;
    }

    @Override
    public String getText(@NonNull final String key)
    {
        // A primitive comes back as its text, so a number or boolean is returned in string form;
        // null comes back when the key is absent or holds an object, array or JSON null.
        return stringFor(jsonMetadata.getRawValue(key));
    }

    @Override
    public Integer getColor(@NonNull final String key)
    {
        return stringToColorConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    @Override
    public TextStyle getTextStyle(@NonNull final String key)
    {
        return stringToTextStyleConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    @Nullable
    @Override
    public Geometry getGeometry(@NonNull final String key)
    {
        return stringToGeometryConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    @Override
    public String getImagePath(@NonNull final String key)
    {
        return stringToLocalPathConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    @Override
    public int getInt(@NonNull final String key,
                      final int defaultValue)
    {
        // A missing or non-primitive value leaves this null.
        final String value = stringFor(jsonMetadata.getRawValue(key));

        try
        {
            // parseInt throws NumberFormatException for null as well as for text such as "12px",
            // so both fall back to defaultValue; "42" yields 42.
            return Integer.parseInt(value);
        }
        catch (final NumberFormatException exception)
        {
            return defaultValue;
        }
    }

    @Nullable
    @Override
    public String getRawFilePath(@NonNull final String key)
    {
        // Same conversion as getImagePath; only the key supplied by the caller differs.
        return stringToLocalPathConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    @Nullable
    @Override
    public Typeface getTypeface(@NonNull final String key)
    {
        return fontNameToTypeFaceConverter.convert(stringFor(jsonMetadata.getRawValue(key)));
    }

    /**
     * Every getter funnels through here: only JSON primitives yield a string, and null, JsonNull,
     * objects and arrays all become null, which callers treat as absent.
     */
    private String stringFor(@Nullable final JsonElement nullableJsonElement)
    {
        if (nullableJsonElement != null && nullableJsonElement.isJsonPrimitive())
        {
            return nullableJsonElement.getAsString();
        }

        return null;
    }

    // Flags are stored as strings, "1" meaning enabled
    private boolean booleanFor(final JsonElement jsonElement)
    {
        // Any other value reads as false, including a missing one, "0", or the JSON boolean true
        // (whose string is "true"); a JSON number written as 1 also yields "1" and counts as
        // enabled.
        return "1".equals(stringFor(jsonElement));
    }

    @NonNull
    private List<JsonObject> getSortedObject(@NonNull final String scope)
    {
        // Never returns null: a missing key or a non-array value gives an empty list, and scalar
        // elements inside the array are skipped.
        final List<JsonObject> objects = new ArrayList<>();

        JsonElement jsonElement = jsonMetadata.getRawValue(scope);

        if (jsonElement != null && jsonElement.isJsonArray())
        {
            for (JsonElement element : jsonElement.getAsJsonArray())
            {
                if (element.isJsonObject())
                {
                    objects.add(element.getAsJsonObject());
                }
            }
        }

        // Collections.sort is stable, so objects with equal or absent index values keep their
        // relative array order.
        Collections.sort(objects, jsonObjectIndexComparator);

        return objects;
    }

    @Override
    @NonNull
    public List<MenuEntry> getMenuEntries(@NonNull final String key)
    {
        final List<JsonObject> jsonObjectMenuEntries = getSortedObject(key);

        final List<MenuEntry> menuEntries = new ArrayList<>();

        for (final JsonObject jsonObjectMenuEntry : jsonObjectMenuEntries)
        {
            // Dotted names such as "text.content" are single member names looked up as written,
            // not nested paths.
            final String text = stringFor(jsonObjectMenuEntry.get("text.content"));
            final String link = stringFor(jsonObjectMenuEntry.get("link"));
            final String imageUri = stringToLocalPathConverter.convert(stringFor(jsonObjectMenuEntry.get("image")));
            final TextStyle textStyle = stringToTextStyleConverter.convert(stringFor(jsonObjectMenuEntry.get("text.style")));
            final Integer backgroundColor = stringToColorConverter.convert(stringFor(jsonObjectMenuEntry.get("background.color")));
            final boolean hasSeparator = booleanFor(jsonObjectMenuEntry.get("separator.activation"));

            // Only text and link are required; image, style, color and separator are passed on as
            // converted, even when their source value was absent.
            if (text != null && link != null)
            {
                menuEntries.add(MenuEntry.Builder.menuEntry()
                                                 .withImageUri(imageUri)
                                                 .withText(text)
                                                 .withTextStyle(textStyle)
                                                 .withLink(link)
                                                 .withHasSeparator(hasSeparator)
                                                 .withBackgroundColor(backgroundColor)
                                                 .build());
            }
        }

        return menuEntries;
    }

    @Override
    @NonNull
    public List<MenuSimpleEntry> getMenuSimpleEntries(@NonNull final String key)
    {
        final List<JsonObject> jsonObjectMenuSimpleEntries = getSortedObject(key);

        final List<MenuSimpleEntry> menuSimpleEntries = new ArrayList<>();

        for (final JsonObject jsonObjectMenuEntry : jsonObjectMenuSimpleEntries)
        {
            final String link = stringFor(jsonObjectMenuEntry.get("link"));
            final String imageUri = stringToLocalPathConverter.convert(stringFor(jsonObjectMenuEntry.get("image")));

            // Unlike getMenuEntries, the check runs on the converted image path, so an entry
            // survives only when the converter produced a path that passes StringUtils.isNotEmpty
            // and the link passes it too.
            if (StringUtils.isNotEmpty(imageUri) && StringUtils.isNotEmpty(link))
            {
                menuSimpleEntries.add(MenuSimpleEntry.Builder.simpleMenuEntry()
                                                             .withImageUri(imageUri)
                                                             .withLink(link)
                                                             .build());
            }
        }

        return menuSimpleEntries;
    }

    @Override
    @NonNull
    public List<Filter> getFilters(@NonNull final String key)
    {
        final List<Filter> filters = new ArrayList<>();

        // Reads the array directly instead of through getSortedObject, so filters and their
        // entries keep their JSON order and are not sorted by index.
        final JsonElement filtersElement = jsonMetadata.getRawValue(key);

        if (filtersElement != null && filtersElement.isJsonArray())
        {
            for (final JsonElement filterElement : filtersElement.getAsJsonArray())
            {
                if (filterElement.isJsonObject())
                {
                    final JsonObject filterObject = filterElement.getAsJsonObject();
                    final Integer backgroundColor = stringToColorConverter.convert(stringFor(filterObject.get("background.color")));
                    final String imageUri = stringToLocalPathConverter.convert(stringFor(filterObject.get("image")));
                    final String text = stringFor(filterObject.get("text.content"));
                    final TextStyle textStyle = stringToTextStyleConverter.convert(stringFor(filterObject.get("text.style")));
                    final String type = stringFor(filterObject.get("type"));
                    // Uses the same "1" flag rule as the other booleans.
                    final boolean intersect = booleanFor(filterObject.get("intersect"));
                    final List<FilterEntry> entries = new ArrayList<>();

                    final JsonElement entriesElement = filterObject.get("entries");

                    if (entriesElement != null && entriesElement.isJsonArray())
                    {
                        for (final JsonElement entryElement : entriesElement.getAsJsonArray())
                        {
                            if (entryElement.isJsonObject())
                            {
                                final JsonObject entryObject = entryElement.getAsJsonObject();
                                final String entryText = stringFor(entryObject.get("text.content"));
                                final List<String> values = new ArrayList<>();

                                final JsonElement valuesElement = entryObject.get("values");

                                if (valuesElement != null && valuesElement.isJsonArray())
                                {
                                    for (final JsonElement valueElement : valuesElement.getAsJsonArray())
                                    {
                                        // Non-primitive values become null here and are then
                                        // dropped by the emptiness check.
                                        final String value = stringFor(valueElement);

                                        if (StringUtils.isNotEmpty(value))
                                        {
                                            values.add(value);
                                        }
                                    }
                                }

                                // An entry needs text and at least one surviving value; for
                                // example {"text.content":"Red","values":["r",{}]} keeps ["r"] and
                                // is added, while one whose values are all objects is skipped.
                                if (ListUtils.isNotEmpty(values) && StringUtils.isNotEmpty(entryText))
                                {
                                    entries.add(FilterEntry.Builder.filterEntry()
                                                                   .withText(entryText)
                                                                   .withValues(values)
                                                                   .build());
                                }
                            }
                        }
                    }

                    // A filter with no valid entry or without a type is discarded, even when its
                    // text, image and color are present.
                    if (ListUtils.isNotEmpty(entries) && type != null)
                    {
                        filters.add(Filter.Builder.filter()
                                                  .withBackgroundColor(backgroundColor)
                                                  .withImageUri(imageUri)
                                                  .withText(text)
                                                  .withTextStyle(textStyle)
                                                  .withType(type)
                                                  .withIntersect(intersect)
                                                  .withEntries(entries)
                                                  .build());
                    }
                }
            }
        }

        return filters;
    }

    @Override
    @NonNull
    public List<SimpleFilterEntry> getSimpleFilters(@NonNull final String key)
    {
        final List<JsonObject> jsonObjectMenuSimpleEntries = getSortedObject(key);

        final List<SimpleFilterEntry> simpleFilters = new ArrayList<>();

        for (final JsonObject jsonObjectSimpleFilter : jsonObjectMenuSimpleEntries)
        {
            final String tag = stringFor(jsonObjectSimpleFilter.get("tag"));
            final String title = stringFor(jsonObjectSimpleFilter.get("title"));
            final TextStyle defaultTextStyle = stringToTextStyleConverter.convert(stringFor(jsonObjectSimpleFilter.get("default.text.style")));
            final TextStyle selectedTextStyle = stringToTextStyleConverter.convert(stringFor(jsonObjectSimpleFilter.get("selected.text.style")));
            final String defaultImageUri = stringToLocalPathConverter.convert(stringFor(jsonObjectSimpleFilter.get("default.image")));
            final String selectedImageUri = stringToLocalPathConverter.convert(stringFor(jsonObjectSimpleFilter.get("selected.image")));

            // Only tag is required; title, styles and images may be whatever the reads and
            // converters produced for absent input.
            if (tag != null)
            {
                simpleFilters.add(SimpleFilterEntry.Builder.simpleFilterEntry()
                                                           .withTag(tag)
                                                           .withTitle(title)
                                                           .withDefaultTextStyle(defaultTextStyle)
                                                           .withSelectedTextStyle(selectedTextStyle)
                                                           .withDefaultImageUri(defaultImageUri)
                                                           .withSelectedImageUri(selectedImageUri)
                                                           .build());
            }
        }

        return simpleFilters;
    }

    @Override
    @NonNull
    public List<HomeEntry> getHomeEntries(@NonNull final String key)
    {
        final List<JsonObject> jsonObjectHomeEntries = getSortedObject(key);

        final List<HomeEntry> homeEntries = new ArrayList<>();

        for (final JsonObject jsonObjectHomeEntry : jsonObjectHomeEntries)
        {
            final String link = stringFor(jsonObjectHomeEntry.get("link"));
            final String imageUri = stringToLocalPathConverter.convert(stringFor(jsonObjectHomeEntry.get("image")));
            final Geometry geometry = stringToGeometryConverter.convert(stringFor(jsonObjectHomeEntry.get("geometry")));
            final Integer panelColor = stringToColorConverter.convert(stringFor(jsonObjectHomeEntry.get("panel.color")));
            final TextStyle titleTextStyle = stringToTextStyleConverter.convert(stringFor(jsonObjectHomeEntry.get("panel.title.text.style")));
            final TextStyle subjectTextStyle = stringToTextStyleConverter.convert(stringFor(jsonObjectHomeEntry.get("panel.subject.text.style")));

            // Geometry, converted image path and link are all required; the panel flag, position,
            // title and subject are read from the object only for entries that pass.
            if (geometry != null && imageUri != null && link != null)
            {
                homeEntries.add(HomeEntry.Builder.homeEntry()
                                                 .withImageUri(imageUri)
                                                 .withLink(link)
                                                 .withGeometry(geometry)
                                                 .withHasPanel(booleanFor(jsonObjectHomeEntry.get("panel.activation")))
                                                 .withPanelPosition(PanelPosition.from(stringFor(jsonObjectHomeEntry.get("panel.position"))))
                                                 .withPanelColor(panelColor)
                                                 .withTitle(stringFor(jsonObjectHomeEntry.get("panel.title.text.content")))
                                                 .withTitleTextStyle(titleTextStyle)
                                                 .withSubject(stringFor(jsonObjectHomeEntry.get("panel.subject.text.content")))
                                                 .withSubjectTextStyle(subjectTextStyle)
                                                 .build());
            }
        }

        return homeEntries;
    }
}
