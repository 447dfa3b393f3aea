/*
 * RecyclerView adapter, used as the sessions pager's adapter, that renders one page per
 * DaySessionsData. Each ViewHolder shows a closed message, a no-session message, or one chip per
 * session with its readable hour, dimmed when the session is not enabled for that day. The list is
 * kept as passed, and every bind rebuilds the chips from scratch.
 */
package com.bratero.android.ui.poi;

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

/**
 * Classe pour gérer le carousel des séances
 */
public class PoiSessionsPagerAdapter extends RecyclerView.Adapter<PoiSessionsPagerAdapter.ViewHolder> {

    private static final String TAG = PoiSessionsPagerAdapter.class.getSimpleName();
    private final List<DaySessionsData> daySessions;

    public PoiSessionsPagerAdapter(final List<DaySessionsData> daySessions) {

        super();

        Logger.log(Logger.Level.DEBUG, TAG, "PoiSessionsPagerAdapter");
        this.daySessions = daySessions;
    }

    @Override
    public int getItemCount() {
        return daySessions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {

        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind(getItem(pos));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_sessions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {

        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        holder.recycle();
    }

    private DaySessionsData getItem(final int pPosition) {

        // Positions past the last index give null instead of throwing, e.g. position 3 with 3
        // days.
        if (pPosition > getItemCount() - 1) {
            return null;
        }

        return daySessions.get(pPosition);
    }

    /**
     * Page qui affiche les séances d'une journée
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ChipGroup sessionsGroup;
        private final AppCompatTextView empty;
        private final AppCompatTextView closed;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            sessionsGroup = itemView.findViewById(R.id.poi_sessions_group);
            empty = itemView.findViewById(R.id.poi_sessions_empty);
            closed = itemView.findViewById(R.id.poi_sessions_closed);
        }

        /**
         * Affiche les séances de la journée, ou l'état fermé / sans séance
         *
         * @param td séances de la journée
         */
        public void bind(@NonNull final DaySessionsData td) {

            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            // isOpen drives the two messages and hasSessions drives the chips, so the two flags
            // are read separately.
            final boolean hasSession = td.isOpen();
            final boolean hasSessions = td.hasSessions();

            // The closed text shows when the day is not open, and the empty text only when it is
            // open with no sessions; both hide for an open day that has sessions.
            closed.setVisibility(hasSession ? View.GONE : View.VISIBLE);
            empty.setVisibility(hasSession && !hasSessions ? View.VISIBLE : View.GONE);
            // Holders are reused across days, so chips from an earlier bind are removed before new
            // ones are added.
            sessionsGroup.removeAllViews();

            if (hasSessions) {
                LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

                for (Session session : td.getSessions()) {
                    // Inflated with the group as parent but not attached, so the chip gets the
                    // group's layout params before addView.
                    Chip chip = (Chip) inflater.inflate(R.layout.poi_session_chip, sessionsGroup, false);
                    chip.setText(session.readableHour());
                    // Sessions not enabled for this day's date are drawn at 60% opacity, and
                    // enabled ones fully opaque.
                    chip.setAlpha(session.isEnabled(td.getDate(), true) ? 1f : 0.6f);
                    sessionsGroup.addView(chip);
                }
            }
        }

        /**
         * Retire le listener de clic de la vue
         */
        public void recycle() {

            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            // Clears any click listener so a reused page keeps no reference to an earlier handler.
            itemView.setOnClickListener(null);
        }
    }
}
