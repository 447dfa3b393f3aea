/*
 * Lets cart rows be swiped toward the start edge to delete them. While a row is being swiped, it
 * paints a brand-colored background over the strip the row has uncovered. Past a fixed distance,
 * it also draws a localized delete label. When the swipe completes, the row's adapter position is
 * handed to the cart adapter, which does the removal. Dragging to reorder is switched off.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;
import com.bratero.android.utils.DimensionUtils;

public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private static final String TAG = "SwipeToDeleteCallback";

    private final CncCartAdapter adapter;
    private final ColorDrawable backgroundColor;
    private final Paint textPaint;
    private final String text;

    public SwipeToDeleteCallback(@NonNull final Context context,
                                 @NonNull final CncCartAdapter adapter) {
        // Passes no drag directions and allows swipes only toward the START edge.
        super(0, ItemTouchHelper.START);
        this.adapter = adapter;
        // The paint objects are built once here because onChildDraw runs on every frame of a
        // swipe.
        backgroundColor = new ColorDrawable(context.getResources().getColor(R.color.brandPrimaryAccent));
        text = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.quantity.delete");
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTextSize(DimensionUtils.dpToPx(16));
        textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_medium));
    }

    @Override
    public void onChildDraw(
        @NonNull Canvas c,
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder,
        float dX,
        float dY,
        int actionState,
        boolean isCurrentlyActive) {
        // Calls super first so the default handling of the row view runs before the background and
        // label are painted onto the canvas.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            final View itemView = viewHolder.itemView;
            final int itemTop = itemView.getTop();
            final int itemBottom = itemView.getBottom();
            final int itemRight = itemView.getRight();
            if (dX < 0) {
                // The background spans only the vacated strip, from itemRight + dX to itemRight.
                // For example, dX = -100 on a row whose right edge is 1080 fills x from 980 to
                // 1080.
                backgroundColor.setBounds(itemRight + (int) dX, itemTop, itemRight, itemBottom);
                backgroundColor.draw(c);
            }
            // The delete label is only drawn once the item has been swiped far enough
            if (dX < -DimensionUtils.dpToPx(144)) {
                // The label is right-aligned 16dp in from the row's right edge, with its baseline
                // 4dp below the vertical middle. For example, top 200 and bottom 400 give y = 300
                // + 4dp.
                final int textX = itemRight - DimensionUtils.dpToPx(16);
                final int textY = (itemBottom - itemTop) / 2 + itemTop + DimensionUtils.dpToPx(4);
                c.drawText(text, textX, textY, textPaint);
            }
        }
    }

    @Override
    public boolean onMove(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Always returns false, so no drag move is ever accepted.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Removing the row and notifying the list are left to the adapter; this callback only
        // reports the swiped row's position.
        adapter.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
