/*
 * Abstract navigation bar that keeps an ordered list of app sections and binds each one into this
 * view. load fills the list and calls refresh, which gives every section a click handler that
 * sends an analytics event and then selects that section. select updates the highlight on all
 * sections and can notify the one listener. While the view is attached to a window, a
 * course-updated broadcast runs refresh again so the sections are rebound.
 */
package com.bratero.android.ui.root;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.repositories.course.BroadcastingCourseRepository;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AppBarView extends RelativeLayout {
    private final List<AppSection> sections = new ArrayList<>();

    private OnSectionSelectedListener listener;

    public AppBarView(Context context) {
        this(context, null);
    }

    public AppBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSectionSelectedListener(@Nullable AppBarView.OnSectionSelectedListener listener) {
        this.listener = listener;
    }

    public void load(boolean userConnected) {
        sections.clear();
        // The list is cleared first, so calling load again replaces the sections instead of adding
        // duplicates. The flag is true when the build type string equals "alpha" or when
        // userConnected is true.
        sections.addAll(AppSection.appSections(ProviderInjector.buildTypeProvider().get().equals("alpha") || userConnected));
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so the receiver only
        // fires while the bar is on screen.
        BroadcastUtils.register(BroadcastingCourseRepository.ACTION_COURSE_UPDATED, courseUpdatedReceiver);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BroadcastUtils.unregister(courseUpdatedReceiver);
    }

    public void refresh() {
        for (AppSection section : sections) {
            // Each click handler captures its own section, so a click always selects the section
            // that was bound.
            section.loadInto(this, v -> {
                ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_APP_BAR, section.analytics());
                select(section, true);
            });
        }
    }

    public void select(@NonNull AppSection section, boolean notify) {
        // Every section is marked, and only the one equal to the argument is marked selected. If
        // that section is not in the list, no section is marked selected.
        for (AppSection s : sections) {
            s.setSelected(this, s.equals(section));
        }
        // Callers pass false when they only need to sync the highlight, which keeps the listener
        // from being called again from inside itself.
        if (notify) {
            if (listener != null) {
                listener.onSectionSelected(section);
            }
        }
    }

    /**
     * Rebinds every section when the course changes, using the same refresh that load uses.
     */
    private final BroadcastReceiver courseUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    public interface OnSectionSelectedListener {
        void onSectionSelected(AppSection section);
    }
}
