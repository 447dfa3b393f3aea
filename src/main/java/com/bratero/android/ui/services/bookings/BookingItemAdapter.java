/*
 * Binds a list of booking items to RecyclerView rows, each showing a type icon, title, subtitle,
 * optional second subtitle and detail. The adapter keeps its own list of the items. Rows forward
 * taps to an optional listener, and the tap handler set in bind is removed again when the row is
 * recycled.
 */
package com.bratero.android.ui.services.bookings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class BookingItemAdapter
        extends RecyclerView.Adapter<BookingItemAdapter.ViewHolder>
{

    private static final String TAG = "BookingItemAdapter";

    /**
     * The constructor copies the caller's elements into this list, so later changes to the
     * caller's list do not reach the adapter.
     */
    private final List<BookingItem> bookingItems = new ArrayList<>();
    private final OnBookingItemClickedListener listener;

    public interface OnBookingItemClickedListener
    {

        void onBookingItemClicked(BookingItem bookingItem);

    }

    public BookingItemAdapter(List<BookingItem> bookingItems, OnBookingItemClickedListener listener)
    {

        Logger.log(Logger.Level.DEBUG, TAG, "BookingItemAdapter");

        this.bookingItems.clear();
        this.bookingItems.addAll(bookingItems);

        this.listener = listener;

    }

    public BookingItem getItem(int index)
    {

        // Indexes past the end return null instead of throwing. A negative index still reaches
        // List.get and throws.
        return index > getItemCount() - 1 ? null : this.bookingItems.get(index);

    }

    @Override
    public int getItemCount()
    {

        return bookingItems.size();

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int index)
    {

        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");

        var bookingItem = getItem(index);
        viewHolder.bind(bookingItem, this.listener);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {

        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");

        // attachToRoot is false because RecyclerView attaches the row itself.
        var view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder)
    {

        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");

        super.onViewRecycled(holder);

        // holder.recycle drops the click listener, so a recycled row keeps no reference to its old
        // item.
        holder.recycle();

    }

    /**
     * Looks up the row's views once at creation, so bind only sets text, images and visibility.
     */
    public static class ViewHolder
            extends RecyclerView.ViewHolder
    {

        private final AppCompatImageView icon;
        private final AppCompatTextView title;
        private final AppCompatTextView subtitle;
        private final AppCompatTextView subtitleAlt;
        private final AppCompatTextView detail;

        public ViewHolder(View itemView)
        {

            super(itemView);

            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            this.icon = itemView.findViewById(R.id.booking_item_icon);
            this.title = itemView.findViewById(R.id.booking_item_title);
            this.subtitle = itemView.findViewById(R.id.booking_item_subtitle);
            this.subtitleAlt = itemView.findViewById(R.id.booking_item_second_subtitle);
            this.detail = itemView.findViewById(R.id.booking_item_detail);

        }

        @SuppressLint("SetTextI18n")
        public void bind(BookingItem bookingItem, OnBookingItemClickedListener listener)
        {

            Logger.log(Logger.Level.DEBUG, TAG, "bind");

            // The icon comes from the booking type, so bind needs a non-null item whose type is
            // non-null.
            this.icon.setImageResource(bookingItem.getBookingType().getDrawableResId());

            this.title.setText(bookingItem.getTitle());
            this.subtitle.setText(bookingItem.getSubtitle());

            String subtitleAlt = bookingItem.getSecondSubtitle();
            this.subtitleAlt.setText(subtitleAlt);
            // The second subtitle collapses when it is null or empty, so rows without it lose the
            // extra line.
            this.subtitleAlt.setVisibility(TextUtils.isEmpty(subtitleAlt) ? View.GONE : View.VISIBLE);

            this.detail.setText(bookingItem.getDetail());

            // The lambda captures this item and the listener. A null listener makes taps do
            // nothing.
            this.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onBookingItemClicked(bookingItem);
            });

        }

        public void recycle()
        {

            Logger.log(Logger.Level.DEBUG, TAG, "recycle");

            this.itemView.setOnClickListener(null);

        }

    }
}
