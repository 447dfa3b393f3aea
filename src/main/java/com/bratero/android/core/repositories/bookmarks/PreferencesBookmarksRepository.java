/*
 * Keeps bookmarked point-of-interest ids as a string set under one preferences key, turning it
 * into a list for each edit and back into a set to save. The constructor stores an empty set when
 * the key is absent, which is what lets getBookmarkedPoiIds wrap the stored set without a null
 * check. Adding a bookmark also sends an analytics event.
 */
package com.bratero.android.core.repositories.bookmarks;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsEvent;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class PreferencesBookmarksRepository implements BookmarksRepository
{

    private static final String KEY_BOOKMARK_LIST = "bookmark-list";

    @NonNull private final PreferencesRepository preferences;

    public PreferencesBookmarksRepository(@NonNull PreferencesRepository preferences)
    {
        this.preferences = preferences;

        if (!preferences.contains(KEY_BOOKMARK_LIST))
        {
            clear();
        }
    }

    @Override
    public void addBookmark(String poiId)
    {
        // The analytics event is sent before the write and on every call, even when the id was
        // already bookmarked.
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_POI_BOOKMARKED, AnalyticsEvent.poiTitleFromId(poiId));
        List<String> bookmarkedList = getBookmarkedPoiIds();
        // Removing before adding keeps a single copy of the id; list order is lost anyway once it
        // is saved back as a HashSet.
        bookmarkedList.remove(poiId);
        bookmarkedList.add(poiId);
        this.preferences.setStringSet(KEY_BOOKMARK_LIST, new HashSet<>(bookmarkedList));
    }

    @Override
    public void clear()
    {
        // Stores an empty set instead of removing the key, so the non-null state set up by the
        // constructor still holds after clear.
        this.preferences.setStringSet(KEY_BOOKMARK_LIST, Collections.<String>emptySet());
    }

    @Override
    public List<String> getBookmarkedPoiIds()
    {
        // Returns a new mutable list, so addBookmark and removeBookmark can edit it without
        // touching the stored set.
        return new ArrayList<>(this.preferences.getStringSet(KEY_BOOKMARK_LIST));
    }

    @Override
    public boolean isBookmarked(String poiId)
    {
        return getBookmarkedPoiIds().contains(poiId);
    }

    @Override
    public void removeBookmark(String poiId)
    {
        List<String> bookmarkedList = getBookmarkedPoiIds();
        bookmarkedList.remove(poiId);
        this.preferences.setStringSet(KEY_BOOKMARK_LIST, new HashSet<>(bookmarkedList));
    }

}
