/*
 * Routes a View click by kind. For 0, target is cast to SimpleChoiceItemView and handed to
 * UserPermissionAdapter's choice handler. For any other value, target is cast to a
 * ProfileViewHolder, whose info screen is opened. The caller must pair kind with a target of the
 * matching type, or the cast throws ClassCastException.
 */
package com.bratero.android.ui.user;

import android.view.View;

import com.bratero.android.ui.common.SimpleChoiceItemView;

public final class ChoiceOrProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ChoiceOrProfileClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                UserPermissionAdapter.ViewHolder.onChoiceItemClicked((SimpleChoiceItemView) this.target, view);
                return;
            default:
                UserSetupPagerAdapter.ProfileViewHolder.onInfoClicked((UserSetupPagerAdapter.ProfileViewHolder) this.target, view);
                return;
        }
    }
}
