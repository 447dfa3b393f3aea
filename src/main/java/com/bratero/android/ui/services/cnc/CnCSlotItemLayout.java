package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.Slot;

/**
 * This sole purpose of this {@link LinearLayout} is to display a grid of {@link Slot time slots}.
 * <p>
 * A grid is full once it holds {@code 3} items. Use
 * {@link #addSlot(Slot, boolean, CncSlotAdapter.OnSlotClickedListener)} to add a slot.
 */
public class CnCSlotItemLayout extends LinearLayout {
    private static final String TAG = "CnCSlotItemLayout";
    private final LinearLayout grid;

    public CnCSlotItemLayout(Context context) {
        this(context, null);
    }

    public CnCSlotItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CnCSlotItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.cnc_slot_item_layout, this);
        this.grid = findViewById(R.id.cnc_slot_item_layout);
    }

    //
    // Button
    //

    private static void onSlotItemClicked(CncSlotAdapter.OnSlotClickedListener listener, Slot item, View button) {
        // A null listener makes the click a no-op.
        if (listener != null) {
            listener.onSlotSelected(item);
        }
    }

    //
    // Layout
    //

    /**
     * Add a {@link Slot slot item} in this grid. The child view is inflated and added following the rules defined in
     * {@code cnc_slot_item.xml}.
     * <p>
     * A grid is full once it holds 3 items, see {@link #isFull()}.
     *
     * @param item        The {@link Slot slot item} to add in this grid.
     * @param highlight   {@code true} to highlight this slot; {@code false} otherwise.
     * @param onClickItem Listener triggered each time the slot is clicked.
     */
    public void addSlot(Slot item, boolean highlight, CncSlotAdapter.OnSlotClickedListener onClickItem) {
        // Inflated without attaching and then added, so the grid's layout params apply to the
        // child.
        TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.cnc_slot_item,
                this.grid,
                false);
        button.setText(item.readableStartHour());
        // Slots with no remaining count are shown but cannot be clicked.
        button.setEnabled(item.count > 0);
        button.setSelected(highlight);
        button.setOnClickListener(v -> onSlotItemClicked(onClickItem, item, v));
        this.grid.addView(button);
    }

    /**
     * @return {@code true} if the grid contains at least {@code 3} views; {@code false} otherwise.
     */
    public boolean isFull() {
        // Three children make a full row. addSlot does not check this, so callers must test
        // isFull() before adding.
        return this.grid.getChildCount() >= 3;
    }
}
