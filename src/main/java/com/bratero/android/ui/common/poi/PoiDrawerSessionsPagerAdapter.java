/*
 * Fills a RecyclerView pager with one page per DaySessionsData entry, each page inflating the
 * sessions layout and putting one chip per session hour into a ChipGroup. The adapter hands its
 * isAnimationShow flag to every holder it creates, and the holder uses it to keep the closed label
 * hidden. Each bind clears and rebuilds the chips, so a reused holder never keeps the chips of a
 * previous day. Recycling a holder clears its item view's click listener.
 */
package com.bratero.android.ui.common.poi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.bratero.android.R;
import com.bratero.android.core.data.api.program.DaySessionsData;
import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.utils.log.Logger;

import java.util.List;

public class PoiDrawerSessionsPagerAdapter extends RecyclerView.Adapter<PoiDrawerSessionsPagerAdapter.ViewHolder> {

    private static final String TAG = PoiDrawerSessionsPagerAdapter.class.getSimpleName();

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fixed per holder when it is created; when true the closed label stays hidden even for a
         * day that is not open.
         */
        private final boolean isAnimationShow;

        private final ChipGroup sessionsGroup;
        private final AppCompatTextView empty;
        private final AppCompatTextView closed;

        public ViewHolder(@NonNull View itemView, boolean isAnimationShow) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            this.isAnimationShow = isAnimationShow;

            sessionsGroup = itemView.findViewById(R.id.poi_drawer_sessions_group);
            empty = itemView.findViewById(R.id.poi_drawer_sessions_empty);
            closed = itemView.findViewById(R.id.poi_drawer_sessions_closed);
        }

        public void bind(DaySessionsData data) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            boolean isOpen = data.isOpen();
            // The same true argument goes to both hasSessionsForNow and getSessionsForNow, so the
            // check and the list that gets drawn use the same option.
            boolean hasSessions = data.hasSessionsForNow(true);

            // Closed shows only when the day is not open and no animation is shown; for example
            // isOpen false and isAnimationShow false gives VISIBLE.
            closed.setVisibility(isOpen || isAnimationShow ? View.GONE : View.VISIBLE);
            // The empty label needs an open day with no sessions; a closed day with no sessions
            // shows the closed label instead, or nothing when isAnimationShow is true.
            empty.setVisibility(isOpen && !hasSessions ? View.VISIBLE : View.GONE);

            /** Fill sessions for now */
            sessionsGroup.removeAllViews();
            // Chips are inflated only when sessions exist; the group was cleared just above, so a
            // reused holder for a day without sessions ends with no chips.
            if (hasSessions) {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
                List<Session> sessions = data.getSessionsForNow(true);
                for (Session session : sessions) {
                    // Inflated with attachToRoot false so the chip gets the group's layout params,
                    // and it is added explicitly below.
                    Chip sessionChip = (Chip) inflater.inflate(R.layout.poi_drawer_session_chip, sessionsGroup, false);
                    sessionChip.setText(session.readableHour());
                    // Sessions that isEnabled reports as false for this day's date are still
                    // shown, but at 60% opacity.
                    sessionChip.setAlpha(session.isEnabled(data.getDate(), true)
                            ? 1f
                            : 0.6f);
                    sessionsGroup.addView(sessionChip);
                }
            }
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            // Unbind listeners
            itemView.setOnClickListener(null);
        }
    }

    private final List<DaySessionsData> daySessions;
    private final boolean isAnimationShow;

    public PoiDrawerSessionsPagerAdapter(List<DaySessionsData> daySessions, boolean isAnimationShow) {
        Logger.log(Logger.Level.DEBUG, TAG, "PoiSessionsPagerAdapter");
        this.daySessions = daySessions;
        this.isAnimationShow = isAnimationShow;
    }

    @Override
    public int getItemCount() {
        return daySessions.size();
    }

    private DaySessionsData getItem(int position) {
        // A position past the last index yields null rather than throwing; with three days,
        // position 3 returns null.
        return position > getItemCount() - 1 ? null : daySessions.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_drawer_sessions, parent, false);
        // Every holder gets the isAnimationShow value the adapter was built with.
        return new ViewHolder(view, isAnimationShow);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // Runs after the base class has handled recycling, and clears the item view's click
        // listener.
        holder.recycle();
    }
}
