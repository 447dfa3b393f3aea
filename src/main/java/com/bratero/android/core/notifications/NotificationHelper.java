/*
 * Builds one Android notification from Builder settings and posts it either as a regular
 * notification or as a service's foreground notification. Builder's two factories fix the channel,
 * whether a tap opens RootActivity, and whether lights and sound are added, while the with*
 * methods set the title, message, type and intent extras. build() runs the private constructor,
 * which first makes sure every channel exists and then assembles the notification once. send() and
 * showForeground() only post that prebuilt object. Regular notifications take their ids from a
 * static counter shared by all instances.
 */
package com.bratero.android.core.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.content.pm.ServiceInfo;
import com.bratero.android.R;
import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.utils.HtmlUtils;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {
    private static final String            TAG = NotificationHelper.class.getSimpleName();
    /**
     * A fixed id, so repeated showForeground calls update one foreground notification instead of
     * adding new ones.
     */
    private static final int LIVE_TRANSLATE_PERSISTENT_ID = 42;
    /**
     * Increased after each send, so regular notifications get distinct ids and don't replace one
     * another.
     */
    private static       int               notificationId = 0;

    /**
     * The constructor fills TYPE, MESSAGE and TITLE into the tap intent when a target is set;
     * other keys reach the intent through withExtra.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ADDED_SHOWS = "added";
    public static final String EXTRA_REMOVED_SHOWS = "removed";
    public static final String EXTRA_FULL_SHOWS = "full";
    public static final String EXTRA_OPENING_SHOW_ID = "wzid";


    private       final Notification      notification;
    private       final Context           context;

    /**
     * Runs on every build and creates only the channels whose ids are missing, so existing
     * channels and any settings the user changed on them stay as they are. The id prefix must
     * match the one the constructor uses.
     */
    private void maybeCreateNotificationChannels() {
        Logger.log(Logger.Level.DEBUG, TAG, "maybeCreateNotificationChannels");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService (Context.NOTIFICATION_SERVICE);

        for (NotificationChannelType type : NotificationChannelType.values ()) {
            String channelId = type.id (TAG);
            if (notificationManager.getNotificationChannel (channelId) == null) {
                NotificationChannel channel = type.createChannel (channelId);

                notificationManager.createNotificationChannel (channel);
            }
        }
    }

    public void send () {
        Logger.log(Logger.Level.DEBUG, TAG, "send");
        // Nothing is posted when the user has disabled notifications; with no stored user the
        // default (enabled) applies. showForeground does not check this setting.
        UserData user = RepositoriesInjector.userRepository ().getUser ();
        if ( user == null || user.areNotificationsEnabled () ) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notificationId++, notification);
        }
    }

    /**
     * The parameter shadows the context field, and the service passed in is the one moved to the
     * foreground. On Android Q and later the media-playback service type is declared. Any
     * exception, such as the platform refusing to start a foreground service, is logged and
     * swallowed.
     */
    public void showForeground ( Service context ) {
        Logger.log(Logger.Level.DEBUG, TAG, "send");
        try {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ) {
                context.startForeground(LIVE_TRANSLATE_PERSISTENT_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                context.startForeground(
                        LIVE_TRANSLATE_PERSISTENT_ID,
                        notification
                );
            }
        } catch ( Exception e ) {
            Logger.logError ( TAG, "Exception while starting foreground service", e ) ;
        }
    }


    private NotificationHelper (Builder builder) {
        Logger.log(Logger.Level.DEBUG, TAG, "Notification");
        context = builder.context;

        // For Android O and above, we need a channel
        maybeCreateNotificationChannels ();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder (
                context,
                builder.channelType.id (TAG)
        );

        // Basic notification setup
        notificationBuilder.setSmallIcon (R.drawable.ic_brand);
        notificationBuilder.setColor (ContextCompat.getColor (context, R.color.brandPrimaryAccent));
        // The expanded view shows the raw message string, while the collapsed content text below
        // gets the HTML rendered into spans.
        notificationBuilder.setStyle (new NotificationCompat.BigTextStyle ().bigText (builder.message));
        notificationBuilder.setAutoCancel (true);
        notificationBuilder.setShowWhen(false);

        // On Android O and later the channel's importance governs sound and lights, so these calls
        // only matter on older versions.
        if (!builder.silent) {
            notificationBuilder.setLights (Color.RED, 3000, 3000);
            notificationBuilder.setSound (Settings.System.DEFAULT_NOTIFICATION_URI);
        }

        // Add content
        if ( !TextUtils.isEmpty (builder.title) )
            notificationBuilder.setContentTitle (builder.title);

        if ( !TextUtils.isEmpty (builder.message) )
            notificationBuilder.setContentText (HtmlUtils.htmlToSpanned (builder.message));

        // If notification should open an activity when clicked
        if ( builder.target != null ) {
            Intent notificationIntent = new Intent (context, RootActivity.class);
            // With these flags, an existing RootActivity at the top of its task is reused and
            // receives the intent through onNewIntent, and any activities above it are cleared.
            notificationIntent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                         Intent.FLAG_ACTIVITY_SINGLE_TOP);

            if ( !TextUtils.isEmpty (builder.title) )
                notificationIntent.putExtra (EXTRA_TITLE, builder.title);

            if ( !TextUtils.isEmpty (builder.message) )
                notificationIntent.putExtra (EXTRA_MESSAGE, builder.message);

            if ( builder.type != null )
                notificationIntent.putExtra (EXTRA_TYPE, builder.type.name ());

            // Custom extras go in after the standard ones, so a custom extra with the same key as
            // EXTRA_TITLE, EXTRA_MESSAGE or EXTRA_TYPE overwrites it.
            for (Map.Entry<String, String> entry : builder.extras.entrySet ())
                notificationIntent.putExtra (entry.getKey (), entry.getValue ());

            // FLAG_IMMUTABLE stops other apps from altering the intent, and FLAG_UPDATE_CURRENT
            // swaps new extras into an existing matching PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity (
                    context,
                    0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            notificationBuilder.setContentIntent (pendingIntent);
        }
        notification = notificationBuilder.build ();
    }



    /**
     * The private constructor forces callers through the factories, which fix the channel, the tap
     * target and silence; only the text, type and extras can be changed afterwards.
     */
    public static class Builder {
        private final Context context;

        private final NotificationChannelType channelType;
        private final Class target;
        private final boolean silent;

        /**
         * Adding a key that is already present replaces its earlier value.
         */
        private final Map<String, String> extras = new HashMap<> ();
        private String message;
        private String title;
        private NotificationType type;

        private Builder (Context context, NotificationChannelType channelType, Class target, boolean silent) {
            this.context = context;

            this.channelType = channelType;
            this.target = target;
            this.silent = silent;
        }

        /**
         * Uses the low-importance LIVE_TRANSLATE channel, with no tap action, no lights and no
         * sound.
         */
        public static Builder liveTranslatePersistentNotification (Context context) {
            return new Builder (context, NotificationChannelType.LIVE_TRANSLATE, null, true);
        }

        public static Builder notification (Context context) {
            return new Builder (context, NotificationChannelType.PROGRAM, RootActivity.class, false);
        }

        public Builder withExtra (String key, String value) {
            this.extras.put (key, value);
            return this;
        }

        public Builder withMessage (String message) {
            this.message = message;
            return this;
        }

        public Builder withTitle (String title) {
            this.title = title;
            return this;
        }

        public Builder withType (NotificationType type) {
            this.type = type;
            return this;
        }

        /**
         * Each call builds a fresh notification from the builder's current settings and runs the
         * channel check again.
         */
        public NotificationHelper build () {
            return new NotificationHelper (this);
        }

    }
}
