/*
 * Shows a full-screen advertisement and then always continues to RootActivity. start() packs the
 * caller's boolean into the intent, and onCreate() copies it into isOpen. onCreate() also
 * subscribes to the advertisement repository: a null result finishes the screen straight away,
 * while a real one loads the image and makes it clickable. Every finish(), whether from the back
 * button or the null result, hands isOpen to RootActivity.start(), and onDestroy() ends the
 * pending subscription.
 */
package com.bratero.android.ui.splash;

import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.tourdata.Advertisement;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.ui.common.calvaza.SettingsImageView;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.utils.async.NoOpSubscription;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import rx.Subscription;

public class AdvertisementActivity extends SecondLevelNavigationActivity {
    private static final String TAG = AdvertisementActivity.class.getSimpleName();

    /**
     * Starts as a no-op so that onDestroy() can always call unsubscribe() without a null check,
     * even if onCreate() never reached the subscribe step.
     */
    @NonNull
    private Subscription adSubscription = new NoOpSubscription();
    /**
     * Stays false until onCreate() reads the intent extra, and it is forwarded unchanged to
     * RootActivity in finish().
     */
    private boolean isOpen = false;

    private void handleAdLinkClick(@NonNull final Advertisement advertisement, @NonNull final View view) {
        final String link = advertisement.getLink();

        // An ad with a null or empty link has a picture that does nothing when tapped.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        if (link.startsWith("http://") || link.startsWith("https://")) {
            TextDialog.Builder.externalLinkUrlDialog(this, link).create().show();
        }
    }

    private void handleBackClick(@NonNull final View view) {
        // Send Analytics while clicking on back
        ManagerInjector.analyticsManager()
            .send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_SPLASH.label());

        // Goes through the overridden finish(), so going back also starts RootActivity.
        finish();
    }

    private void handleAdReceived(@Nullable final Advertisement advertisement) {
        // A null advertisement skips this screen entirely, so the user moves on to RootActivity at
        // once.
        if (advertisement == null) {
            finish();
        } else {
            loadAd(advertisement);
        }
    }

    private void loadAd(@NonNull final Advertisement advertisement) {
        Logger.log(DEBUG, TAG, "loadAd");
        final SettingsImageView img = findViewById(R.id.advertisement_picture);

        img.load(advertisement.getImageUrl());
        // The listener captures this advertisement, so each later tap reads the link of the ad
        // most recently loaded.
        img.setOnClickListener(view -> handleAdLinkClick(advertisement, view));
    }

    /**
     * This method aims to create an Intent and start AdvertisementActivity
     *
     * @param context represents Context
     * @param open    value passed on to RootActivity once this activity finishes
     */
    public static void start(@NonNull final Context context, final boolean open) {
        final Intent intent = SharedHelpers.loggedIntent(DEBUG, TAG, "start", context, AdvertisementActivity.class);

        intent.putExtra(RootActivity.EXTRA_OPEN, open);
        // Restricting the intent to the app's own package keeps the launch inside this
        // application.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // RootActivity is started after super.finish(), so this screen closes and the next one
        // opens whatever path led here.
        super.finish();
        Logger.log(DEBUG, TAG, "finish");
        RootActivity.start(this, isOpen);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(DEBUG, TAG, "onCreate");

        setContentView(R.layout.advertisement);
        // Send Analytics when view is loaded
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_SPLASH);

        // Apply windows insets (top side)
        Insetter.Builder insetter = Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP);
        insetter.applyToView(findViewById(R.id.advertisement_back));

        // A missing extra yields false, the same value isOpen already holds.
        isOpen = getIntent().getBooleanExtra(RootActivity.EXTRA_OPEN, false);

        findViewById(R.id.advertisement_back).setOnClickListener(this::handleBackClick);

        // The subscription is kept so that onDestroy() can cancel delivery to this activity once
        // it is gone.
        adSubscription = RepositoriesInjector.advertisementRepository().getAd()
            .compose(RxInjector.observableSchedulers())
            .subscribe(this::handleAdReceived);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(DEBUG, TAG, "onDestroy");
        adSubscription.unsubscribe();
    }
}
