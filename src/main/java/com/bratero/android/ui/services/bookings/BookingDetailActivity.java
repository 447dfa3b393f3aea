/*
 * Shows one item of a booking full screen. The booking code and item id from the launching intent
 * are looked up in the bookings repository, and the item builds its own content view into the
 * scroll container, with callbacks that open the calendar web page or the conditions screen. If
 * either lookup fails, the user sees an error toast and the screen closes. Screen brightness is
 * forced to full while the activity lives and handed back to the system setting in onDestroy.
 * Callers launch it through start, which writes the extras that onCreate reads.
 */
package com.bratero.android.ui.services.bookings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

public class BookingDetailActivity extends SecondLevelNavigationAppBarActivity
{
    private static final String TAG = "BookingDetailActivity";
    /**
     * Extra keys are prefixed with the TAG so they don't collide with other extras on the same
     * intent; start writes them and onCreate reads them back.
     */
    private static final String EXTRA_CODE = TAG + ".EXTRA_CODE";
    private static final String EXTRA_ITEM_ID = TAG + ".EXTRA_ITEM_ID";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.booking_detail);
        // Pads the root by the status bar height so the back button and title are not drawn under
        // it.
        Insetter.builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.booking_detail_root));

        findViewById(R.id.booking_detail_back).setOnClickListener(view -> handleBackClick(view));

        String bookingCode = getIntent().getStringExtra(BookingDetailActivity.EXTRA_CODE);
        // A missing id yields -1 and a missing code yields null, and both are passed to the
        // repository lookups as they are.
        int itemId = getIntent().getIntExtra(BookingDetailActivity.EXTRA_ITEM_ID, -1);
        Booking booking = RepositoriesInjector.bookingsRepository().getBooking(bookingCode);
        BookingItem bookingItem = RepositoriesInjector.bookingsRepository().getBookingItem(bookingCode, itemId);
        // Both lookups must succeed; otherwise nothing is bound and the activity finishes.
        if (booking == null || bookingItem == null)
        {
            Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("booking.error.unknown"), Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            loadBookingItem(booking, bookingItem);
        }
        // 1.0 is the maximum window brightness; this also runs on the error path after finish(),
        // and onDestroy resets it in both cases.
        setBrightness(1.0f);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, so the window falls back to
        // the user's own brightness setting.
        setBrightness(-1.0f);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sent on every resume, so coming back from the calendar or conditions screens logs the
        // screen view again.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_DETAIL);
    }

    private void handleBackClick(View view)
    {
        // The click event carries this screen's label so the back tap is attributed to the booking
        // detail screen.
        ManagerInjector.analyticsManager().send(
                AnalyticsClickName.ANALYTICS_CLICK_BACK,
                AnalyticsScreenName.ANALYTICS_SCREEN_BOOKING_DETAIL.label()
        );
        finish();
    }

    private void loadBookingItem(Booking booking, BookingItem bookingItem)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "loadBookingItem");

        TextView title = findViewById(R.id.booking_detail_title);
        title.setText(bookingItem.getTitle());

        TextView subtitle = findViewById(R.id.booking_detail_subtitle);
        String subtitleDetail = bookingItem.getSubtitleDetail();
        subtitle.setText(subtitleDetail);
        // GONE rather than INVISIBLE so an absent subtitle takes no space; TextUtils.isEmpty
        // treats both null and "" as empty.
        subtitle.setVisibility(TextUtils.isEmpty(subtitleDetail) ? View.GONE : View.VISIBLE);

        NestedScrollView contentContainer = findViewById(R.id.booking_detail_content);
        // NestedScrollView accepts a single direct child, and this view is added once per
        // onCreate; the listener lets the item's own view trigger navigation without knowing this
        // activity.
        contentContainer.addView(bookingItem.createView(contentContainer, booking, new BookingItem.Listener()
        {
            @Override
            public void onCalendarClicked()
            {
                // The "{lang}" placeholder is replaced by the current language code from the
                // locale repository before the page opens; the current app section is passed on so
                // the next screen keeps it.
                UrlWebViewActivity.start(
                        BookingDetailActivity.this,
                        "https://www.themepark.example/france/{lang}/iframe/calendar".replace(
                                "{lang}",
                                RepositoriesInjector.localeRepository().getLang()
                        ),
                        ServiceSection.CALENDAR.title(),
                        activeAppSection
                );
            }

            @Override
            public void onConditionsClicked()
            {
                // The conditions screen is chosen by the item's booking type, not by the
                // particular booking.
                BookingConditionsActivity.start(
                        BookingDetailActivity.this,
                        bookingItem.getBookingType(),
                        activeAppSection
                );
            }
        }));
    }

    private void setBrightness(float brightness)
    {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);
    }

    /**
     * Only the booking code and item id travel in the intent, and onCreate reloads both objects
     * from the repository. The section is stored as its enum ordinal and is left out when null.
     */
    public static void start(Context ctx, Booking booking, BookingItem item, AppSection activeAppSection)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent i = new Intent(ctx, BookingDetailActivity.class);
        i.putExtra(EXTRA_CODE, booking.code);
        i.putExtra(EXTRA_ITEM_ID, item.getId());
        if (activeAppSection != null)
        {
            i.putExtra(BaseActivity.EXTRA_SECTION, activeAppSection.ordinal());
        }
        // Restricts the intent to this app's own package.
        i.setPackage(ctx.getPackageName());
        ctx.startActivity(i);
    }
}
