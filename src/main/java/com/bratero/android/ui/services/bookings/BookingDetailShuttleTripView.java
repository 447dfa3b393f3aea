/*
 * Fills a shuttle trip row with a shuttle icon that is mirrored for return trips, the trip title,
 * a quantity line and a readable departure date with hour. The date text is built from a
 * yyyy-MM-dd string into a long weekday-and-month form and capitalized. It is then joined to the
 * hour by a localized separator, and any failure in that chain blanks the date.
 */
package com.bratero.android.ui.services.bookings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.ShuttleTrip;
import com.bratero.android.core.data.api.booking.TripType;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;

import org.apache.commons.lang3.time.FastDateFormat;

public class BookingDetailShuttleTripView
		extends LinearLayout
{

	private static final String TAG = "BookingDetailShuttleTripView";

	private final ImageView icon;
	private final TextView title;
	private final TextView date;
	private final TextView count;

	public BookingDetailShuttleTripView(Context context, @Nullable AttributeSet attrs)
	{

		this(context, attrs, 0);

	}

	public BookingDetailShuttleTripView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{

		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.booking_detail_shuttle_trip, this);

		this.icon = findViewById(R.id.booking_detail_shuttle_trip_icon);
		this.title = findViewById(R.id.booking_detail_shuttle_trip_title);
		this.date = findViewById(R.id.booking_detail_shuttle_trip_date);
		this.count = findViewById(R.id.booking_detail_shuttle_trip_count);

	}

	@SuppressLint("SetTextI18n")
	public void loadWith(ShuttleTrip shuttleTrip)
	{

		// A null trip returns early and leaves whatever the row already shows.
		if (shuttleTrip == null) return;

		this.icon.setImageResource(R.drawable.ic_shuttle);
		// A scaleX of -1 flips the icon horizontally, so return trips point the opposite way.
		this.icon.setScaleX(shuttleTrip.tripType == TripType.RETURN ? -1 : 1);

		this.title.setText(shuttleTrip.title);

		// Quantity is prefixed to the localized category label with one space; for example, 2
		// gives "2 " followed by that label.
		var categoryCountText = shuttleTrip.quantity + " " + CalvazaUi.calvazaUiRetriever()
				.getText("booking.item.detail.shuttle.category");
		this.count.setText(categoryCountText);

		try
		{
			var departureDate = FastDateFormat.getInstance("yyyy-MM-dd")
					.parse(shuttleTrip.departureDate, new ParsePosition(0));
			var departureDateReadable = FastDateFormat.getInstance("EEEE dd MMMM yyyy").format(departureDate);
			// Only the first character is uppercased, since weekday names may come out lowercase
			// in the default locale. An empty result makes substring throw, which is caught and
			// blanks the date.
			departureDateReadable = departureDateReadable.substring(0, 1)
					.toUpperCase() + departureDateReadable.substring(1);

			departureDateReadable += CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");
			departureDateReadable += shuttleTrip.readableDepartureHour();

			this.date.setText(departureDateReadable);
		}
		catch (Exception e)
		{
			this.date.setText("");
		}

	}

}
