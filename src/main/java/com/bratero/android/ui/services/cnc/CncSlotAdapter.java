/*
 * Lists slots grouped under string keys, one row per key in sorted key order, each row showing the
 * key and its slots spread over CnCSlotItemLayout lines. update replaces the whole map,
 * setSelectedSlot stores a single selected slot and redraws every row, and each row hands the
 * listener to its slot items so taps reach OnSlotClickedListener. Line layouts are added in bind
 * and removed again in recycle.
 */
package com.bratero.android.ui.services.cnc;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.Slot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CncSlotAdapter extends RecyclerView.Adapter<CncSlotAdapter.ViewHolder> {

    // ====================
    // = Public interface =
    // ====================

    public CncSlotAdapter(OnSlotClickedListener listener) {
        this.listener = listener;
    }

    /*
     * MUST be called from UI.
     */
    public void clear() {
        // The count is taken before clearing so the removal covers all current rows.
        notifyItemRangeRemoved(0, getItemCount());
        slots.clear();
    }

    public Pair<String, List<Slot>> getItem(int position) {
        // Keys are sorted again on every call because HashMap keeps no order; position follows
        // natural String order, so keys "b" and "a" put "a" at position 0.
        String key = sortedKeys().get(position);
        return Pair.create(key, slots.get(key));
    }

    @Override
    public int getItemCount() {
        // One row per key, not per slot.
        return slots.size();
    }

    public Slot getSelectedSlot() {
        return selectedSlot;
    }

    public void setSelectedSlot(Slot slot) {
        List<String> keys = sortedKeys();
        selectedSlot = slot;
        // notifyDataSetChanged rebinds every row, since the previous and new selected slot may sit
        // in any row.
        notifyDataSetChanged();
    }

    public void update(Map<String, List<Slot>> tasks) {
        // All old rows are announced as removed before the new map is announced as inserted, so
        // rows are replaced rather than matched.
        clear();
        slots.putAll(tasks);
        notifyItemRangeInserted(0, getItemCount());
    }

    @Override
    public void onBindViewHolder(@NonNull CncSlotAdapter.ViewHolder holder, int position) {
        holder.bind(getItem(position), listener);
    }

    @NonNull
    @Override
    public CncSlotAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                        int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cnc_slot_container, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull CncSlotAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    // ===================
    // = Private members =
    // ===================

    private static final String TAG = "CncSlotAdapter";

    /**
     * Slot lists keyed by the row label; sorting these keys sets the row order.
     */
    private final Map<String, List<Slot>> slots = new HashMap<>();

    private Slot selectedSlot;

    private final OnSlotClickedListener listener;

    private List<String> sortedKeys() {
        List<String> keys = new ArrayList<>(slots.keySet());
        Collections.sort(keys);
        return keys;
    }

    // ==================
    // = Inner classes  =
    // ==================

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView prefix;
        private final LinearLayout grid;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            prefix = itemView.findViewById(R.id.cnc_slot_prefix);
            grid = itemView.findViewById(R.id.cnc_slot_grid);
        }

        /**
         * Reads the adapter's selectedSlot, which is why ViewHolder is an inner, non-static class.
         */
        public void bind(@NonNull Pair<String, List<Slot>> slots,
                         @NonNull CncSlotAdapter.OnSlotClickedListener listener) {
            prefix.setText(slots.first);

            // Sorts the slot list in place
            List<Slot> _s = slots.second;
            // Requires Slot to be Comparable, and the list changed is the one held in the
            // adapter's map.
            Collections.sort(_s);

            CnCSlotItemLayout layout = null;
            for (Slot s : _s) {
                // A new line layout is started for the first slot and whenever the current one
                // reports full, so slots fill lines in sorted order.
                if (layout == null || layout.isFull()) {
                    layout = new CnCSlotItemLayout(itemView.getContext());
                    grid.addView(layout);
                }
                // The selected slot is recognised through Slot.equals.
                layout.addSlot(s, s.equals(selectedSlot), listener);
            }
        }

        public void recycle() {
            // bind only adds line layouts to grid, so they are removed here before the holder
            // shows another key.
            grid.removeAllViews();
        }
    }

    public interface OnSlotClickedListener {
        void onSlotSelected(Slot slot);
    }
}
