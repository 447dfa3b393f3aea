/*
 * Forwards a CompoundButton check change, with its new state, to a static handler chosen by kind.
 * For 0, listener and value are cast to UserPermissionAdapter.OnUserPermissionListener and
 * UserPermission. For any other value, they are cast to
 * UserProfileAdapter.OnUserProfileSelectedListener and UserProfile.
 */
package com.bratero.android.ui.user;

import android.widget.CompoundButton;

import com.bratero.android.core.data.user.UserPermission;
import com.bratero.android.core.data.user.UserProfile;

public final class PermissionOrProfileCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object listener;
    /**
     * Typed Enum so one field can hold either a UserPermission or a UserProfile. onCheckedChanged
     * casts it to the type that matches kind.
     */
    public final Enum value;

    public PermissionOrProfileCheckListener(Object listener, Enum value, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.value = value;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.kind) {
            case 0:
                UserPermissionAdapter.ViewHolder.onPermissionToggled((UserPermissionAdapter.OnUserPermissionListener) this.listener, (UserPermission) this.value, compoundButton, isChecked);
                return;
            default:
                UserProfileAdapter.ViewHolder.onProfileCheckChanged((UserProfileAdapter.OnUserProfileSelectedListener) this.listener, (UserProfile) this.value, compoundButton, isChecked);
                return;
        }
    }
}
