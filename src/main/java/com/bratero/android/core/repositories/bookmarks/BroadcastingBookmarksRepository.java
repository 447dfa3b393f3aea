/*
 * Wraps another bookmarks repository and broadcasts ACTION_BOOKMARKS_UPDATED after each add,
 * remove or clear, forwarding reads unchanged. The broadcast is sent even when nothing changed,
 * for example when removing an id that was not bookmarked.
 */
package com.bratero.android.core.repositories.bookmarks;

import androidx.annotation.NonNull;

import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingBookmarksRepository implements BookmarksRepository
{

    private static final String TAG = "BroadcastingBookmarksRepository";


    /**
     * Resolves to BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, the string receivers
     * must filter on.
     */
    public static final String ACTION_BOOKMARKS_UPDATED = TAG + ".ACTION_BOOKMARKS_UPDATED";


    @NonNull private final BookmarksRepository innerRepository;

    public BroadcastingBookmarksRepository(@NonNull BookmarksRepository innerRepository)
    {
        this.innerRepository = innerRepository;
    }

    @Override
    public void addBookmark(String poiId)
    {
        innerRepository.addBookmark(poiId);
        BroadcastUtils.broadcast(ACTION_BOOKMARKS_UPDATED);
    }

    @Override
    public void clear()
    {
        innerRepository.clear();
        BroadcastUtils.broadcast(ACTION_BOOKMARKS_UPDATED);
    }

    @Override
    public List<String> getBookmarkedPoiIds()
    {
        return innerRepository.getBookmarkedPoiIds();
    }

    @Override
    public boolean isBookmarked(String poiId)
    {
        return innerRepository.isBookmarked(poiId);
    }

    @Override
    public void removeBookmark(String poiId)
    {
        innerRepository.removeBookmark(poiId);
        BroadcastUtils.broadcast(ACTION_BOOKMARKS_UPDATED);
    }

}
