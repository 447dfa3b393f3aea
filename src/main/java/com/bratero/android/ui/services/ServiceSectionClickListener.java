/*
 * Click handler that keeps a service section and the adapter's listener captured at bind time. On
 * a click it passes both, with the view, to ServiceItemAdapter.ViewHolder.onSectionClick, which
 * reports the section to the listener.
 */
package com.bratero.android.ui.services;

import android.view.View;

import com.bratero.android.core.data.navigation.ServiceSection;

public final class ServiceSectionClickListener implements View.OnClickListener {
    public final ServiceItemAdapter.OnServiceItemClickedListener listener;
    public final ServiceSection section;

    public ServiceSectionClickListener(ServiceSection section, ServiceItemAdapter.OnServiceItemClickedListener listener) {
        this.listener = listener;
        this.section = section;
    }

    @Override
    public final void onClick(View view) {
        ServiceItemAdapter.ViewHolder.onSectionClick(this.listener, this.section, view);
    }
}
