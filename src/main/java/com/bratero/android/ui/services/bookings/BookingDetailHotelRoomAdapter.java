/*
 * Lists the rooms of a hotel booking in a RecyclerView, one row per room. Each row shows the room
 * title, plus the night count and first night taken from the shared HotelBooking. It then adds one
 * inflated line for adults and one for children when their counts are positive. The people lines
 * are rebuilt on every bind, so a reused holder does not keep the lines of an earlier room.
 */
package com.bratero.android.ui.services.bookings;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.Room;
import com.bratero.android.core.data.api.booking.items.HotelBooking;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class BookingDetailHotelRoomAdapter extends RecyclerView.Adapter<BookingDetailHotelRoomAdapter.ViewHolder>
{
    private static final String TAG = "BookingDetailHotelRoomAdapter";

    private final HotelBooking hotelBooking;
    private final List<Room> rooms;

    public BookingDetailHotelRoomAdapter(HotelBooking hotelBooking, Room[] rooms)
    {
        super();
        Logger.log(Logger.Level.DEBUG, TAG, "BookingDetailHotelRoomAdapter");
        this.hotelBooking = hotelBooking;
        // Arrays.asList wraps the given array, so the list has a fixed size and reflects later
        // writes into that array.
        this.rooms = Arrays.asList(rooms);
    }

    /**
     * Returns null for positions past the end instead of throwing; negative positions still reach
     * rooms.get.
     */
    public Room getItem(int position)
    {
        if (position > getItemCount() - 1)
        {
            return null;
        }
        return rooms.get(position);
    }

    @Override
    public int getItemCount()
    {
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        // Every row receives the same booking, so the night count and first night are the same for
        // every room.
        holder.bind(hotelBooking, getItem(position));
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_detail_hotel_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // Runs after RecyclerView has released the holder for reuse, clearing its row's click
        // listener.
        holder.recycle();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView category;
        private final TextView nightCount;
        private final TextView firstNight;
        private final LinearLayout peopleContainer;

        public ViewHolder(View itemView)
        {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ViewHolder");

            category = itemView.findViewById(R.id.booking_detail_hotel_room_category);
            nightCount = itemView.findViewById(R.id.booking_detail_hotel_night_count);
            firstNight = itemView.findViewById(R.id.booking_detail_hotel_first_night);
            peopleContainer = itemView.findViewById(R.id.booking_detail_hotel_room_people);
        }

        @SuppressLint("SetTextI18n")
        public void bind(HotelBooking hotelBooking, Room room)
        {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            category.setText(room.title);
            // The night count is shown as a plain, unlocalized number, which is what the
            // SetTextI18n suppression on this method covers.
            nightCount.setText(Integer.toString(hotelBooking.nightCount));
            try
            {
                // Converts the booking date from yyyy-MM-dd to dd/MM/yyyy. Any exception from
                // parsing or formatting empties the field, so no stale date from the holder's
                // previous room remains.
                Date d = FastDateFormat.getInstance("yyyy-MM-dd").parse(hotelBooking.date, new ParsePosition(0));
                String firstNightDate = FastDateFormat.getInstance("dd/MM/yyyy").format(d);
                firstNight.setText(firstNightDate);
            }
            catch (Exception e)
            {
                firstNight.setText("");
            }

            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            // A reused holder still shows the rows of its previous room
            peopleContainer.removeAllViews();

            // Adult and child lines are added only for positive counts, adults first; a room with
            // neither leaves the container empty.
            if (room.adultCount > 0)
            {
                TextView tv = (TextView)inflater.inflate(
                        R.layout.booking_detail_hotel_room_people,
                        peopleContainer,
                        false);
                // Exactly one adult selects the ".single" key. For two adults, the plural key is
                // used and its "%s" becomes "2".
                String key = "booking.item.detail.adult" +
                             ((room.adultCount == 1) ? ".single" : "");
                String text = CalvazaUi.calvazaUiRetriever().getText(key);
                text = TextUtils.isEmpty(text) ? text : text.replace("%s", Integer.toString(room.adultCount));
                tv.setText(text);
                peopleContainer.addView(tv);
            }

            if (room.childCount > 0)
            {
                TextView tv = (TextView)inflater.inflate(
                        R.layout.booking_detail_hotel_room_people,
                        peopleContainer,
                        false);
                // Children follow the same rule: one child uses ".single", and other positive
                // counts use the plural key with the count substituted.
                String key = "booking.item.detail.children" +
                             ((room.childCount == 1) ? ".single" : "");
                String text = CalvazaUi.calvazaUiRetriever().getText(key);
                text = TextUtils.isEmpty(text) ? text : text.replace("%s", Integer.toString(room.childCount));
                tv.setText(text);
                peopleContainer.addView(tv);
            }
        }

        public void recycle()
        {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
            itemView.setOnClickListener(null);
        }
    }
}
