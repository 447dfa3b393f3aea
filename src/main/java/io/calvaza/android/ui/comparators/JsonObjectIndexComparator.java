/*
 * Orders Gson objects by an integer "index" member so callers can sort configuration arrays by
 * their declared position rather than their array order.
 */
package io.calvaza.android.ui.comparators;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

public class JsonObjectIndexComparator implements Comparator<JsonObject>
{
    // Orders by the numeric "index" property; a missing or non-numeric index counts as 0
    @Override
    public int compare(final JsonObject lhs, final JsonObject rhs)
    {
        final JsonElement lhsIndex = lhs.get("index");
        final JsonElement rhsIndex = rhs.get("index");

        final int lhsIndexValue = lhsIndex != null && lhsIndex.isJsonPrimitive() && lhsIndex.getAsJsonPrimitive().isNumber() ? lhsIndex.getAsInt() : 0;
        final int rhsIndexValue = rhsIndex != null && rhsIndex.isJsonPrimitive() && rhsIndex.getAsJsonPrimitive().isNumber() ? rhsIndex.getAsInt() : 0;

        // Compares with branches instead of subtracting, so extreme indices cannot overflow; 2
        // against 5 yields -1.
        if (lhsIndexValue < rhsIndexValue)
        {
            return -1;
        }

        if (lhsIndexValue != rhsIndexValue)
        {
            return 1;
        }

        return 0;
    }
}
