package com.bratero.android.core.data.bookmarks;

import com.bratero.android.core.data.tourdata.CalvazaIdObject;

/**
 * Copies a Bookmark so it can be handled as a CalvazaIdObject keyed by calvazaId.
 */
public class BookmarkWrapper extends Bookmark implements CalvazaIdObject
{
    public BookmarkWrapper(Bookmark bookmark)
    {
        super(bookmark);
    }

    @Override
    public String getCalvazaId()
    {
        return this.calvazaId;
    }
}
