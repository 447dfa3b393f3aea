/*
 * Routes a View click by kind to a locale or a profile handler. For 0, listener and value are cast
 * to UserLocaleAdapter.OnLocaleSelectedListener and String. For any other value, they are cast to
 * UserProfileAdapter.OnUserProfileSelectedListener and UserProfile.
 */
package com.bratero.android.ui.user;

import android.view.View;

import com.bratero.android.core.data.user.UserProfile;

public final class LocaleOrProfileClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Both fields are typed Object so one class can serve both kinds. A listener or value that
     * does not match kind fails only when the click arrives.
     */
    public final Object listener;
    public final Object value;

    public LocaleOrProfileClickListener(Object listener, Object value, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                UserLocaleAdapter.ViewHolder.onLocaleClicked((UserLocaleAdapter.OnLocaleSelectedListener) this.listener, (String) this.value, view);
                return;
            default:
                UserProfileAdapter.ViewHolder.onProfileClicked((UserProfileAdapter.OnUserProfileSelectedListener) this.listener, (UserProfile) this.value, view);
                return;
        }
    }
}
