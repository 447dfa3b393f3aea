/*
 * Lists the notification kinds, each with translation keys for a title, a message and a submit
 * action. CNC_ORDER has no keys, so its getters return null, and CartOrderNotificationWorker
 * fetches its own texts. NotificationHelper puts the chosen type's name into the tap intent.
 */
package com.bratero.android.core.notifications;

public enum NotificationType {
        UPDATE     ( "notification.schedule.title", "notification.schedule.text", "notification.schedule.action.submit" ),
        OPENING    ( "notification.selection.opening.title", "notification.selection.opening.text", "notification.selection.opening.action.submit" ),
        OPENING_LT ( "notification.selection.live-translate.title", "notification.selection.live-translate.text", "notification.selection.live-translate.action.submit" ),
        CNC_ORDER  ( null, null, null );

        private final String messageKey;
        private final String submitKey;
        private final String titleKey;


        /**
         * Constants pass title, message, submit in that order, which is not the order the fields
         * are declared in.
         */
        NotificationType(String titleKey, String messageKey, String submitKey) {
            this.titleKey = titleKey;
            this.messageKey = messageKey;
            this.submitKey = submitKey;
        }

        public String getMessageKey() {
            return messageKey ;
        }

        public String getSubmitKey() {
            return submitKey ;
        }

        public String getTitleKey() {
            return titleKey ;
        }
    }
