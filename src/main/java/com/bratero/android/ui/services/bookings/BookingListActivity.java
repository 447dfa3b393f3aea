/*
 * Shows the user's bookings in a stateful list with loading and empty views, and reloads whenever
 * the bookings repository broadcasts a change. Each load reads the repository, sorts the result
 * with BookingComparator and hands it to the adapter; on failure it clears both the repository and
 * the list and shows a toast. Creating the screen also shows an import-unavailable dialog and
 * records that the booking disclaimer was shown. Buttons go back, open the add-booking screen or
 * show an external tickets link, and tapping a row opens the booking detail screen.
 */
package com.bratero.android.ui.services.bookings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.comparators.booking.BookingComparator;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.repositories.bookings.BroadcastingBookingsRepository;
import com.bratero.android.ui.common.CompoundButton;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Collections;

public class BookingListActivity
		extends SecondLevelNavigationAppBarActivity
{

	private static final String TAG = "BookingListActivity";

	private StatefulRecyclerView bookingsList;
	private BookingAdapter bookingsAdapter;

	/**
	 * Runs loadBookings when the repository broadcasts a change. It is registered only after
	 * bookingsList and bookingsAdapter exist, because loadBookings uses both.
	 */
	private final BroadcastReceiver bookingsUpdateReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{

			loadBookings();

		}

	};

	public static void start(Context context, AppSection appSection)
	{

		Logger.log(Logger.Level.DEBUG, TAG, "start");

		var intent = new Intent(context, BookingListActivity.class);

		// The section travels as its enum ordinal; a null section adds no extra.
		if (appSection != null) intent.putExtra(BaseActivity.EXTRA_SECTION, appSection.ordinal());

		// Setting the package limits the intent to this app's own components.
		intent.setPackage(context.getPackageName());

		context.startActivity(intent);

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

		setContentView(R.layout.booking_list);

		var root = findViewById(R.id.booking_list_root);
		Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(root);

		var backBtn = findViewById(R.id.booking_list_back);
		backBtn.setOnClickListener(v -> onBackClicked(v));

		var addBtn = (CompoundButton) findViewById(R.id.booking_list_action);
		addBtn.setOnClickListener(v -> onAddClicked(v));

		var emptyMeetBtn = (CompoundButton) findViewById(R.id.booking_list_empty_meet_action);
		emptyMeetBtn.setOnClickListener(v -> onTicketsLinkClicked(v));

		this.bookingsAdapter = new BookingAdapter((booking, bookingItem) -> openBookingDetail(booking, bookingItem));

		this.bookingsList = findViewById(R.id.booking_list);
		this.bookingsList.setEmptyView(findViewById(R.id.booking_list_view));
		this.bookingsList.setLoadingView(findViewById(R.id.booking_list_loading));
		this.bookingsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		this.bookingsList.setHasFixedSize(true);
		this.bookingsList.setAdapter(this.bookingsAdapter);

		// The first load runs only after the adapter and loading view are set, because
		// loadBookings needs both.
		loadBookings();

		// This dialog is shown on every onCreate, including when the activity is recreated.
		TextDialog.Builder
				.textDialog(this)
				.withMessage(CalvazaUi.calvazaUiRetriever().getText("booking.import.unavailable.message"))
				.withDismiss(CalvazaUi.calvazaUiRetriever().getText("booking.import.unavailable.action.ok"), BookingListActivity::onDialogDismissed)
				.create()
				.show();

		RepositoriesInjector.userRepository().setAlreadyBookingDisclaimerShow(true);

		// This registration is paired with the unregister call in onDestroy.
		BroadcastUtils.register(BroadcastingBookingsRepository.ACTION_BOOKINGS_CHANGED, this.bookingsUpdateReceiver);

	}

	@Override
	public void onResume()
	{

		super.onResume();

		// The screen view is reported on each resume, not only on first creation.
		ManagerInjector.analyticsManager()
				.send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKINGS);

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

		Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

		BroadcastUtils.unregister(this.bookingsUpdateReceiver);

	}

	private void onBackClicked(View view)
	{

		// The back click is tagged with the bookings screen label before the activity closes.
		ManagerInjector.analyticsManager()
				.send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
						AnalyticsScreenName.ANALYTICS_SCREEN_BOOKINGS.label());

		this.finish();

	}

	private void onAddClicked(View view)
	{

		BookingAddActivity.start(this, this.activeAppSection);

	}

	private void onTicketsLinkClicked(View view)
	{

		TextDialog.Builder.externalLinkKeyDialog(this, AppSection.TICKETS.externalUrlKey())
				.create()
				.show();

	}

	private static void onDialogDismissed(DialogInterface d)
	{

		Logger.log(Logger.Level.DEBUG, TAG, "dissmiss");

	}

	private void openBookingDetail(Booking booking, BookingItem bookingItem)
	{

		BookingDetailActivity.start(this, booking, bookingItem, this.activeAppSection);

	}

	private void loadBookings()
	{

		Logger.log(Logger.Level.DEBUG, TAG, "loadBookings");

		this.bookingsList.setLoading(true);

		try
		{
			var bookings = RepositoriesInjector.bookingsRepository().getBookings();
			// Sorting happens in place on the list the repository returned.
			Collections.sort(bookings, new BookingComparator());

			this.bookingsAdapter.update(bookings);

			this.bookingsList.setLoading(false);
		}
		catch (Exception e)
		{
			// Any exception while reading, sorting or updating calls clear on the repository,
			// empties the adapter and ends the loading state before the error toast.
			RepositoriesInjector.bookingsRepository().clear();

			this.bookingsAdapter.clear();
			this.bookingsList.setLoading(false);

			Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("booking.error.title"), Toast.LENGTH_SHORT).show();
		}

	}

}
