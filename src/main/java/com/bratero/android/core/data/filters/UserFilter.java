/*
 * Holds a user's filter selection as a map from each chosen quick filter to the sub filters picked
 * under it. Instances start empty through the factories and change through add and remove.
 * contains, isCustom and equals read the map, and toList hands it out sorted by the quick filter's
 * ordinal. QuickFilter supplies each key's default sub filter and tour type, which
 * add(QuickFilter), contains(TourType, String...) and isCustom depend on.
 */
package com.bratero.android.core.data.filters;

import android.util.Pair;

import com.bratero.android.core.data.tourdata.TourType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UserFilter {
    /**
     * A HashMap, so iteration order is unspecified. Each list holds no duplicates, but it can
     * become empty after remove(QuickFilter, SubFilter).
     */
    private final Map<QuickFilter, List<SubFilter>> filters;

    private UserFilter() {
        filters = new HashMap<>();
    }

    public static UserFilter userFilterFrom(QuickFilter quickFilter) {
        UserFilter userFilter = new UserFilter();
        userFilter.add(quickFilter);
        return userFilter;
    }

    public static UserFilter userFilterFrom(QuickFilter quickFilter, SubFilter... subFilter) {
        UserFilter userFilter = new UserFilter();
        userFilter.add(quickFilter, subFilter);
        return userFilter;
    }

    // Sorting by ordinal property
    public static int compareByOrdinal(QuickFilter q1, QuickFilter q2) {
        return ordinalDifference(q1, q2);
    }

    /**
     * For example, if q1 has ordinal 3 and q2 has ordinal 1, the result is 2 and q1 sorts after
     * q2.
     */
    private static int ordinalDifference(QuickFilter q1, QuickFilter q2) {
        return q1.ordinal() - q2.ordinal();
    }

    /**
     * Flattens the map into one pair per selected sub filter, keeping the quick filter beside the
     * sub filter's tag. The order follows HashMap iteration.
     */
    private List<Pair<QuickFilter, String>> getTags() {
        List<Pair<QuickFilter, String>> tags = new ArrayList<>();
        for (Map.Entry<QuickFilter, List<SubFilter>> entry : filters.entrySet()) {
            for (SubFilter subFilter : entry.getValue()) {
                tags.add(Pair.create(entry.getKey(), subFilter.tag()));
            }
        }
        return tags;
    }

    public void add(QuickFilter quickFilter) {
        add(quickFilter, quickFilter.defaultSubFilter());
    }

    /**
     * Reuses the existing list for a known key and creates one for a new key. Sub filters already
     * in the list are skipped, so adding BAR twice leaves one BAR. The put is what stores a newly
     * created list.
     */
    public void add(QuickFilter quickFilter, SubFilter... subFilters) {
        List<SubFilter> subFilterList;
        if (filters.containsKey(quickFilter)) {
            subFilterList = filters.get(quickFilter);
        } else {
            subFilterList = new ArrayList<>();
        }
        for (SubFilter subFilter : subFilters) {
            if (!subFilterList.contains(subFilter)) {
                subFilterList.add(subFilter);
            }
        }

        filters.put(quickFilter, subFilterList);
    }

    public void clear() {
        filters.clear();
    }

    public boolean contains(QuickFilter quickFilter) {
        return filters.containsKey(quickFilter);
    }

    /**
     * Matches when one selected pair has a quick filter of the given tour type, and both that
     * quick filter's default sub-filter tag and the selected tag appear in tags. For example, tags
     * {"restaurants", "bar"} match a pair whose default tag is "restaurants" and whose selection
     * is "bar".
     */
    public boolean contains(TourType tourType, String... tags) {
        List<Pair<QuickFilter, String>> allTags = getTags();
        List<String> tagList = Arrays.asList(tags);
        for (Pair<QuickFilter, String> tag : allTags) {
            if (tagList.contains(tag.first.defaultSubFilter().tag()) && tagList.contains(tag.second) && tourType == tag.first.tourType()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the maps, so the order of sub filters inside each list counts. [A, B] and [B,
        // A] are not equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserFilter that = (UserFilter) o;
        return Objects.equals(filters, that.filters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filters);
    }

    /**
     * Reports true as soon as any quick filter holds two or more sub filters, or a single one
     * different from its default. An empty list or a lone default counts as not custom.
     */
    public boolean isCustom() {
        for (Map.Entry<QuickFilter, List<SubFilter>> enumListEntry : filters.entrySet()) {
            SubFilter subFilter = enumListEntry.getKey().defaultSubFilter();
            List<SubFilter> list = enumListEntry.getValue();
            if (list.size() > 1 || (!list.isEmpty() && list.get(0) != subFilter)) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    /**
     * The quick filter must already be a key. Otherwise the map returns null and the call throws a
     * NullPointerException.
     */
    public boolean isEmpty(QuickFilter quickFilter) {
        return filters.get(quickFilter).isEmpty();
    }

    public void remove(QuickFilter quickFilter) {
        filters.remove(quickFilter);
    }

    /**
     * Removes only that sub filter. The key stays, even if its list becomes empty.
     */
    public void remove(QuickFilter quickFilter, SubFilter subFilter) {
        if (filters.containsKey(quickFilter)) {
            filters.get(quickFilter).remove(subFilter);
        }
    }

    /**
     * Keys are sorted by ordinal. The lists in the pairs are the map's own list objects, so
     * changing them changes this filter.
     */
    public List<Pair<QuickFilter, List<SubFilter>>> toList() {
        List<Pair<QuickFilter, List<SubFilter>>> pairs = new ArrayList<>();
        List<QuickFilter> keys = new ArrayList<>(filters.keySet());
        Collections.sort(keys, UserFilter::compareByOrdinal);
        for (QuickFilter quickFilter : keys) {
            pairs.add(Pair.create(quickFilter, filters.get(quickFilter)));
        }
        return pairs;
    }
}
