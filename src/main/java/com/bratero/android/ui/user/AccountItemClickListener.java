/*
 * Turns a View click into a call to one of two static handlers on AccountItemAdapter.ViewHolder.
 * It passes along the stored listener and section together with the clicked view.
 */
package com.bratero.android.ui.user;

import android.view.View;

import com.bratero.android.core.data.navigation.AccountSection;

public final class AccountItemClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountItemAdapter.OnAccountItemClickedListener listener;
    public final AccountSection section;

    public AccountItemClickListener(AccountItemAdapter.OnAccountItemClickedListener onAccountItemClickedListener, AccountSection accountSection, int kind) {
        this.kind = kind;
        this.listener = onAccountItemClickedListener;
        this.section = accountSection;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // kind is fixed when the listener is built, so a given instance always goes the same way.
        // 0 picks the action handler, and any other value, such as 1, picks the item handler.
        switch (this.kind) {
            case 0:
                AccountItemAdapter.ViewHolder.onActionClicked(this.listener, this.section, view);
                return;
            default:
                AccountItemAdapter.ViewHolder.onItemClicked(this.listener, this.section, view);
                return;
        }
    }
}
