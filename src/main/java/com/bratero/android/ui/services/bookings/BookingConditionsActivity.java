/*
 * Shows the conditions that apply to one booking type as a vertical list. start puts the type's
 * ordinal in the intent. onCreate turns that ordinal back into a BookingType and gives it to
 * BookingConditionsAdapter, which supplies the rows. The back button logs an analytics click
 * before closing, and each resume logs a screen view.
 */
package com.bratero.android.ui.services.bookings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class BookingConditionsActivity extends SecondLevelNavigationAppBarActivity {

    private static final String TAG = BookingConditionsActivity.class.getSimpleName();
    /**
     * The key is built from the simple class name, giving "BookingConditionsActivity.EXTRA_TYPE".
     */
    private static final String EXTRA_TYPE = TAG + ".EXTRA_TYPE";

    private void onBackClicked(final View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_CONDITIONS.label());
        finish();
    }

    /**
     * Starts the BookingConditionsActivity
     *
     * @param context : The context
     * @param type    : The booking type
     * @param section : The section from which it is called
     */
    public static void start(final Context context,
                             final BookingType type,
                             final AppSection section) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, BookingConditionsActivity.class);
        // The type travels as its ordinal, and onCreate reads it back by index into
        // BookingType.values(), so both sides rely on the same enum order. type must not be null
        // here, because ordinal() is called on it.
        intent.putExtra(EXTRA_TYPE, type.ordinal());
        if (section != null)
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.booking_conditions);

        // Root
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.booking_conditions_root));

        // Header
        findViewById(R.id.booking_conditions_back).setOnClickListener(v -> onBackClicked(v));

        // Fetch data from the intent
        final BookingType bookingType = BookingType.values()[getIntent().getIntExtra(EXTRA_TYPE, BookingType.GRAND_PARC_TICKET.ordinal())];

        // Setting the recycler
        RecyclerView conditionsRecycler = findViewById(R.id.booking_conditions_list);
        conditionsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that the list's own size does not change with its
        // content, which holds because the row count is fixed by the type.
        conditionsRecycler.setHasFixedSize(true);

        // Setting the adapter
        conditionsRecycler.setAdapter(new BookingConditionsAdapter(bookingType));
    }

    @Override
    public void onResume() {
        super.onResume();
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_CONDITIONS);
    }
}
