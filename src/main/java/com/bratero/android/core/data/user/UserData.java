/*
 * Holds the user's mutable settings: travel profile, notification and statistics switches, and
 * whether the booking disclaimer was already shown. Instances come from Builder.userData()
 * followed by create(), after which the setters change that same instance.
 */
package com.bratero.android.core.data.user;

public class UserData {

    private boolean alreadyBookingDisclaimerShow;
    private boolean notificationsEnabled;
    private UserProfile profile;
    private boolean statsEnabled;

    public UserData(Builder builder) {
        profile = builder.profile;
        notificationsEnabled = builder.notificationsEnabled;
        statsEnabled = builder.statsEnabled;
        alreadyBookingDisclaimerShow = builder.alreadyBookingDisclaimerShow;
    }

    /**
     * Returns the alreadyBookingDisclaimerShow flag, which is false unless the builder or the
     * setter changed it.
     */
    public boolean areAlreadyShowTicketDisclaimer() {
        return alreadyBookingDisclaimerShow;
    }

    public boolean areNotificationsEnabled() {
        return notificationsEnabled;
    }

    public boolean areStatsEnabled() {
        return statsEnabled;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setAlreadyBookingDisclaimerShow(boolean alreadyBookingDisclaimerShow) {
        this.alreadyBookingDisclaimerShow = alreadyBookingDisclaimerShow;
    }

    public void setNotificationsEnabled(boolean enabled) {
        notificationsEnabled = enabled;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setStatsEnabled(boolean statsEnabled) {
        this.statsEnabled = statsEnabled;
    }

    public static class Builder {

        /**
         * These defaults apply when a with-method is not called: the DEFAULT profile,
         * notifications and stats on, and the disclaimer not yet shown.
         */
        private UserProfile profile = UserProfile.DEFAULT;
        private boolean notificationsEnabled = true;
        private boolean statsEnabled = true;
        private boolean alreadyBookingDisclaimerShow = false;

        /**
         * The constructor is private, so every builder comes from userData(), which returns a
         * fresh one on each call.
         */
        private Builder() {
            /* not accessible */
        }

        public static Builder userData() {
            return new Builder();
        }

        public UserData create() {
            return new UserData(this);
        }

        public Builder withAlreadyBookingDisclaimerShow(boolean alreadyBookingDisclaimerShow) {
            this.alreadyBookingDisclaimerShow = alreadyBookingDisclaimerShow;
            return this;
        }

        public Builder withNotificationsEnabled(boolean enabled) {
            notificationsEnabled = enabled;
            return this;
        }

        /**
         * The profile is not checked, so a null passes through to the built UserData and is
         * returned by getProfile().
         */
        public Builder withProfile(UserProfile profile) {
            this.profile = profile;
            return this;
        }

        public Builder withStatsEnabled(boolean enabled) {
            statsEnabled = enabled;
            return this;
        }
    }
}
