/*
 * One callback object serves three roles for a setup page holder. It receives the locale list from
 * the Rx load in LocaleViewHolder.bind, receives locale picks from UserLocaleAdapter, and receives
 * profile picks from UserProfileAdapter. Each method casts holder to the subclass it needs and
 * forwards to that subclass's static handler.
 */
package com.bratero.android.ui.user;

import com.bratero.android.core.data.user.UserProfile;

import java.util.List;

import rx.functions.Action1;

public final class UserSetupCallbacks implements Action1, UserLocaleAdapter.OnLocaleSelectedListener, UserProfileAdapter.OnUserProfileSelectedListener {
    /**
     * The holder must be a LocaleViewHolder for call and onLocaleSelected, and a ProfileViewHolder
     * for onUserProfileSelected. Any other pairing throws ClassCastException.
     */
    public final UserSetupPagerAdapter.ViewHolder holder;

    public UserSetupCallbacks(UserSetupPagerAdapter.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override // rx.functions.Action1
    public void call(Object locales) {
        UserSetupPagerAdapter.LocaleViewHolder.onLocalesLoaded((UserSetupPagerAdapter.LocaleViewHolder) this.holder, (List) locales);
    }

    @Override // com.bratero.android.ui.user.UserLocaleAdapter.OnLocaleSelectedListener
    public void onLocaleSelected(String locale) {
        UserSetupPagerAdapter.LocaleViewHolder.onLocaleSelected((UserSetupPagerAdapter.LocaleViewHolder) this.holder, locale);
    }

    @Override // com.bratero.android.ui.user.UserProfileAdapter.OnUserProfileSelectedListener
    public void onUserProfileSelected(UserProfile userProfile) {
        UserSetupPagerAdapter.ProfileViewHolder.onProfileSelected((UserSetupPagerAdapter.ProfileViewHolder) this.holder, userProfile);
    }
}
