/*
 * Shows an emergency screen with a back button and a dial button. The dial button is enabled only
 * after a location fix falls within the bounds checked by MapUtils and a localized call number
 * exists. onCreate starts a location provider, and its callback sets up the dial button and then
 * stops the provider. onDestroy stops the provider again in case no fix ever arrived. Tapping the
 * enabled button opens the phone dialer with the number filled in, while back logs an analytics
 * click and finishes the screen.
 */
package com.bratero.android.ui.services.emergency;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.providers.location.RxLocationProvider;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public class EmergencyActivity extends SecondLevelNavigationAppBarActivity {
    private static final String TAG = "EmergencyActivity";

    /**
     * Kept only so onDestroy can stop the provider. It is null before onCreate and after
     * onDestroy.
     */
    @Nullable
    private RxLocationProvider locationProvider;

    public static void start(final android.content.Context context,
                             @Nullable final AppSection section) {
        // The section ordinal is added only when a section is given. The package restriction keeps
        // the intent resolving within this app.
        final Intent intent = SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, EmergencyActivity.class);
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.emergency);

        // Pads the root view by the top system window inset so the content clears the status bar.
        Insetter.builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.emergency_root));

        findViewById(R.id.emergency_back).setOnClickListener(this::handleBackClicked);
        final View callButton = findViewById(R.id.emergency_call);
        final String callNumber = CalvazaUi.calvazaUiRetriever().getText("emergency.call.number");
        // The call button stays disabled until the user's location is known
        callButton.setEnabled(false);

        // The location callback captures this local reference, so it can still stop the provider
        // after onDestroy has cleared the field.
        final RxLocationProvider rxLocationProvider = ProviderInjector.locationProvider();
        locationProvider = rxLocationProvider;
        rxLocationProvider.startLocationProvider((location, provider) ->
                handleLocationRetrieved(callButton, callNumber, rxLocationProvider, location, provider));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not just on the first creation.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_EMERGENCY);
    }

    @Override
    public void onDestroy() {
        if (locationProvider != null) {
            // This covers the case where the screen closes before any location arrives to stop the
            // provider.
            locationProvider.stopLocationProvider();
            locationProvider = null;
        }
        super.onDestroy();
    }

    private void handleLocationRetrieved(final View callButton, final String callNumber,
                                         final RxLocationProvider rxLocationProvider, final Location location, final IMyLocationProvider provider) {
        Logger.log(Logger.Level.DEBUG, TAG, "User location retrieved: " + location);
        final boolean isWithinParkBounds = MapUtils.isWithinBounds(location);
        // Both conditions must hold: an empty or missing number keeps the button disabled even
        // inside the bounds.
        callButton.setEnabled(isWithinParkBounds && !TextUtils.isEmpty(callNumber));
        // The click listener is attached even when the button stays disabled, but a disabled
        // button does not respond to taps.
        callButton.setOnClickListener(v -> handleDialClicked(callNumber, v));
        // One fix is enough, so updates stop after the first location is handled.
        rxLocationProvider.stopLocationProvider();
    }

    private void handleDialClicked(final String callNumber, final View view) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        // A plus sign is prepended, so the stored text must be the international number without
        // its own plus. ACTION_DIAL opens the dialer without placing the call.
        intent.setData(Uri.parse("tel:+" + callNumber));
        startActivity(intent);
    }

    private void handleBackClicked(final View view) {
        // The back click is logged with the emergency screen's label before the activity finishes.
        ManagerInjector.analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_EMERGENCY.label());
        finish();
    }
}
