/*
 * Shows a list of bookings, one card per booking, each card holding its own nested list of booking
 * items. update and clear swap the newItems and oldItems lists kept by AnimatedAdapter and then
 * tell RecyclerView what changed. onBindViewHolder reads newItems through getItem and hands each
 * booking to ViewHolder.bind. A tap on a nested item goes up to the OnBookingClickedListener
 * together with the booking that owns it. The delete icon asks for confirmation and then removes
 * the booking from the bookings repository.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.comparators.booking.BookingItemComparator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.AnimatedAdapter;
import com.bratero.android.ui.common.decorations.DividerItemDecoration;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookingAdapter extends AnimatedAdapter<BookingAdapter.ViewHolder, Booking> {

    private static final String TAG = BookingAdapter.class.getSimpleName();

    public interface OnBookingClickedListener {
        void onBookingClicked(Booking book, BookingItem item);
    }

    /**
     * May be null; clicks are then dropped in notifyBookingItemClicked.
     */
    private final OnBookingClickedListener listener;

    public BookingAdapter(final OnBookingClickedListener listener) {
        Logger.log(Logger.Level.DEBUG, TAG, "BookingAdapter");
        this.listener = listener;
        // These lists and the comparator are inherited from AnimatedAdapter. Both lists start
        // empty, so getItemCount is 0 and the first update takes the range-insert path;
        // updateComparator is left null.
        oldItems = new ArrayList<>();
        newItems = new ArrayList<>();
        updateComparator = null;
    }

    /**
     * Leaves the adapter empty; the old rows become oldItems.
     */
    public void clear() {
        Logger.log(Logger.Level.DEBUG, TAG, "clear");
        // Copying newItems keeps the previous rows available in oldItems after newItems is
        // replaced by an empty list.
        oldItems = new ArrayList<>(newItems);
        newItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    public Booking getItem(final int position) {
        // Positions at or past the end give null instead of throwing; with 3 bookings, position 3
        // returns null.
        if (position > getItemCount() - 1) {
            return null;
        } else {
            return newItems.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return newItems.size();
    }

    public void update(final List<Booking> bookings) {
        Logger.log(Logger.Level.DEBUG, TAG, "update");
        // The incoming list is copied, so later changes to the caller's list do not reach the
        // adapter until the next update.
        oldItems = new ArrayList<>(newItems);
        newItems = new ArrayList<>(bookings);
        // When the adapter was empty before, every new row is reported as inserted at once; for
        // example, 4 bookings give notifyItemRangeInserted(0, 4). Otherwise the change notice is
        // left to AnimatedAdapter's notifyUpdate, with both lists already in place.
        if (oldItems.size() == 0) {
            notifyItemRangeInserted(0, getItemCount());
        } else {
            notifyUpdate();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        viewHolder.bind(getItem(position), listener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_section, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull final ViewHolder viewHolder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(viewHolder);
        // Lets the holder drop the click listener on its root view before the view is reused for
        // another booking.
        viewHolder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView code;
        private final AppCompatTextView date;
        private final AppCompatImageView action;
        /**
         * Nested vertical list of the booking's items, given a fresh BookingItemAdapter on every
         * bind.
         */
        private final RecyclerView itemsRecycler;

        public ViewHolder(final View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");
            code = itemView.findViewById(R.id.booking_section_code);
            date = itemView.findViewById(R.id.booking_section_date);
            action = itemView.findViewById(R.id.booking_section_action);
            itemsRecycler = itemView.findViewById(R.id.booking_section_item_container);
            // Setting the recycler
            itemsRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            // The layout manager and divider are set here, once per holder, because adding the
            // decoration in bind would stack another divider on each rebind. The divider is 2dp
            // thick, in the brand primary colour, and is drawn only between items.
            itemsRecycler.setHasFixedSize(true);
            // Setting recycler view decorations
            itemsRecycler.addItemDecoration(
                    DividerItemDecoration.Builder.dividerItemDecoration(DividerItemDecoration.Placement.IN_BETWEEN)
                            .thickness(DimensionUtils.dpToPx(2))
                            .color(itemView.getResources().getColor(R.color.brandPrimary))
                            .create());
        }

        private static void notifyBookingItemClicked(final OnBookingClickedListener listener, final Booking book, final BookingItem item) {
            if (listener != null) listener.onBookingClicked(book, item);
        }

        private void showDeleteConfirm(final Booking booking, final View anchor) {
            // The message comes from CalvazaUi text, and its %s placeholder is filled with the
            // booking code. An empty or null text is passed to the dialog unchanged.
            String bookingDeleteConfirmMessage = CalvazaUi.calvazaUiRetriever().getText("booking.delete.confirm.message");

            if (!TextUtils.isEmpty(bookingDeleteConfirmMessage)) {
                bookingDeleteConfirmMessage = bookingDeleteConfirmMessage.replace("%s", booking.code);
            }

            // The booking is removed only when the dialog's action is chosen. This method does not
            // touch the adapter's rows, so the list changes only when update is called again.
            TextDialog.Builder.textDialog(this.itemView.getContext())
                    .withMessage(bookingDeleteConfirmMessage)
                    .withAction(CalvazaUi.calvazaUiRetriever().getText("booking.delete.confirm.action.ok"), () -> RepositoriesInjector.bookingsRepository().removeBooking(booking))
                    .create().show();
        }

        @SuppressLint("SetTextI18n")
        public void bind(final Booking booking, final OnBookingClickedListener listener) {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            // The card header reads "<code> / <contact last name>"; for example, code AB12 gives
            // "AB12 / " followed by the last name.
            code.setText(booking.code + " / " + booking.contact.lastName);
            date.setText(booking.getDateString("dd/MM/yyyy"));
            action.setOnClickListener(v -> showDeleteConfirm(booking, v));
            List<BookingItem> items = booking.bookings.items;
            // Sorts the booking's own item list in place with BookingItemComparator, so the
            // Booking object keeps that order after bind.
            Collections.sort(items, new BookingItemComparator());

            // Each item click is forwarded with the bound booking, so the listener receives both
            // the card and the tapped row.
            itemsRecycler.setAdapter(
                    new BookingItemAdapter(items, item -> notifyBookingItemClicked(listener, booking, item)));
        }

        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            // Only the root view's listener is cleared; the delete icon's listener is replaced on
            // the next bind.
            itemView.setOnClickListener(null);
        }

    }
}
