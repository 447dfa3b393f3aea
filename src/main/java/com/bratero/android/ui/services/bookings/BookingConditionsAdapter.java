/*
 * Supplies the text rows for the conditions list of one booking type. The row count comes from the
 * type. At bind time, each row's text is looked up in CalvazaUi by a key built from the type's tag
 * and the row number.
 */
package com.bratero.android.ui.services.bookings;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

public class BookingConditionsAdapter extends RecyclerView.Adapter<BookingConditionsAdapter.ViewHolder> {

    private static final String TAG = BookingConditionsAdapter.class.getSimpleName();

    private final BookingType bookingType;

    public BookingConditionsAdapter(final BookingType type) {
        Logger.log(Logger.Level.DEBUG, TAG, "BookingItemAdapter");
        this.bookingType = type;
    }

    public String getItem(int position) {
        // Keys are numbered from 1: position 0 reads "booking.item.detail.<tag>.conditions.item1".
        return CalvazaUi.calvazaUiRetriever().getText("booking.item.detail." + bookingType.getTag() + ".conditions.item" + (position + 1));
    }

    @Override
    public int getItemCount() {
        // GRAND_PARC_TICKET shows items 1 to 7 and every other type shows items 1 to 8, so text
        // for each of those keys is expected to exist.
        return bookingType == BookingType.GRAND_PARC_TICKET ? 7 : 8;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // The text is fetched again on every bind rather than cached.
        viewHolder.bind(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_conditions_item, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder viewHolder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(viewHolder);
        viewHolder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView text;

        public ViewHolder(final View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            text = itemView.findViewById(R.id.booking_conditions_item_text);
        }

        @SuppressLint("SetTextI18n")
        public void bind(final String text) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            // The string is shown exactly as CalvazaUi returned it.
            this.text.setText(text);
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            // Clears any click listener on the row before the view is reused.
            itemView.setOnClickListener(null);
        }

    }
}
