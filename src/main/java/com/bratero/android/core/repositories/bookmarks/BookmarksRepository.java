/*
 * Declares storage for bookmarked point-of-interest ids: add, remove, clear, list them and check
 * one.
 */
package com.bratero.android.core.repositories.bookmarks;

import java.util.List;

public interface BookmarksRepository
{

    void addBookmark(String poiId);

    void clear();

    List<String> getBookmarkedPoiIds();

    boolean isBookmarked(String poiId);

    void removeBookmark(String poiId);

}
