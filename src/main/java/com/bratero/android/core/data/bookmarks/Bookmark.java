/*
 * Bookmark for a calvazaId at a date and a start time, with two notification flags. It is
 * assembled through the fluent Builder, whose with-methods each return the same Builder, and build
 * hands that builder to the constructor, which copies every field. The three identifying fields
 * are final, while both flags stay mutable. The copy constructor duplicates another Bookmark field
 * by field.
 */
package com.bratero.android.core.data.bookmarks;

public class Bookmark
{
    public static class Builder
    {
        /**
         * A static entry point lets a chain read
         * Builder.bookmark().withCalvazaId(id).withDate(d).build().
         */
        public static Builder bookmark()
        {
            return new Builder();
        }

        public String calvazaId;
        public String date;
        public String startTime;

        public boolean notification;
        public boolean liveNotification;

        public Builder()
        {}

        public Builder withCalvazaId(String calvazaId)
        {
            this.calvazaId = calvazaId;
            return this;
        }

        public Builder withDate(String date)
        {
            this.date = date;
            return this;
        }

        public Builder withStartTime(String startTime)
        {
            this.startTime = startTime;
            return this;
        }

        public Builder withNotification(boolean notification)
        {
            this.notification = notification;
            return this;
        }

        public Builder withLiveNotification(boolean liveNotification)
        {
            this.liveNotification = liveNotification;
            return this;
        }

        /**
         * Fields never set stay null or false in the result. Later changes to the builder do not
         * reach a Bookmark that is already built.
         */
        public Bookmark build()
        {
            return new Bookmark(this);
        }
    }

    public final String calvazaId;
    public final String date;
    public final String startTime;

    /**
     * Both constructors always assign these flags, so the false initializers are overwritten.
     */
    public boolean notification = false;
    public boolean liveNotification = false;

    public Bookmark(Builder builder)
    {
        this.calvazaId = builder.calvazaId;
        this.date = builder.date;
        this.startTime = builder.startTime;
        this.notification = builder.notification;
        this.liveNotification = builder.liveNotification;
    }

    public Bookmark(Bookmark bookmark)
    {
        this.calvazaId = bookmark.calvazaId;
        this.date = bookmark.date;
        this.startTime = bookmark.startTime;
        this.notification = bookmark.notification;
        this.liveNotification = bookmark.liveNotification;
    }
}
