/*
 * Forwards a View click, with the stored listener and permission, to one of two static handlers on
 * UserSettingLineItemAdapter.ViewHolder.
 */
package com.bratero.android.ui.user;

import android.view.View;

import com.bratero.android.core.data.user.UserPermission;

public final class UserSettingItemClickListener implements View.OnClickListener {
    public final int kind;
    public final UserSettingLineItemAdapter.OnUserSettingLineItemClickedListener listener;
    public final UserPermission permission;

    public UserSettingItemClickListener(UserSettingLineItemAdapter.OnUserSettingLineItemClickedListener onUserSettingLineItemClickedListener, UserPermission userPermission, int kind) {
        this.kind = kind;
        this.listener = onUserSettingLineItemClickedListener;
        this.permission = userPermission;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Here 0 means a click on the item itself and any other value means the action. This is
        // the reverse of AccountItemClickListener, where 0 is the action, so check the mapping
        // before reusing kind values across the two classes.
        switch (this.kind) {
            case 0:
                UserSettingLineItemAdapter.ViewHolder.onPermissionItemClicked(this.listener, this.permission, view);
                return;
            default:
                UserSettingLineItemAdapter.ViewHolder.onPermissionActionClicked(this.listener, this.permission, view);
                return;
        }
    }
}
