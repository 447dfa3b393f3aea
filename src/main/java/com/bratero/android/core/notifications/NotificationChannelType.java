/*
 * Lists the app's notification channels, each with a user-visible label and an importance level,
 * and derives channel ids and Android channel objects from them. NotificationHelper creates one
 * channel per constant on Android O and later and posts through the id returned by id(TAG).
 */
package com.bratero.android.core.notifications;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;


/**
     * Notification channels used by the app
     */
    public enum NotificationChannelType {
        PROGRAM    ("Puy du Fou - Programme"    , NotificationManager.IMPORTANCE_HIGH),
        LIVE_TRANSLATE ("Puy du Fou - Live Translate" , NotificationManager.IMPORTANCE_LOW);

        private final String description;
        private final int    importance;


        NotificationChannelType (String description, int importance) {
            this.description = description;
            this.importance = importance;
        }


        @TargetApi( Build.VERSION_CODES.O )
        public NotificationChannel createChannel (String id) {
            NotificationChannel channel = new NotificationChannel (
                    id,
                    description,
                    importance
            );

            channel.setDescription (description);

            return channel;
        }

        /**
         * With prefix "NotificationHelper" and PROGRAM this gives "NotificationHelper-PROGRAM";
         * creating and posting must use the same prefix or the channel lookup misses.
         */
        public String id (String prefix) {
            return prefix + "-" + name ();
        }
    }
