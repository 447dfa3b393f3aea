/*
 * Sends app analytics events to Firebase Analytics. Each public send overload wraps its arguments
 * in an event object and hands it to sendEvent. sendEvent converts the event to a Bundle, adds raw
 * params for some event types and the current language, then either only logs it or sets user
 * properties and logs it to Firebase. Collection is switched on or off through optOut, which the
 * consent listener in DidomiManager calls on every consent change.
 */
package com.bratero.android.core.managers.analytics;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.android.core.data.analytics.AnalyticsCartOrderEvent;
import com.bratero.android.core.data.analytics.AnalyticsCartUpdateEvent;
import com.bratero.android.core.data.analytics.AnalyticsClickEvent;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCEvent;
import com.bratero.android.core.data.analytics.AnalyticsCnCProductView;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.analytics.AnalyticsEvent;
import com.bratero.android.core.data.analytics.AnalyticsLTScreenEvent;
import com.bratero.android.core.data.analytics.AnalyticsScreenEvent;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.providers.location.RxLocationProvider;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import io.calvaza.android.common.Converter;

public class AnalyticsManager {

    private static final String TAG = AnalyticsManager.class.getSimpleName();
    /**
     * These are user-property names; PROPERTY_LANGUAGE is also used as a key inside every event
     * bundle.
     */
    private static final String PROPERTY_VISITING = "visit_mode";
    private static final String PROPERTY_LANGUAGE = "selected_language";

    /**
     * These are the two values of the visit_mode user property, chosen by getVisitingProperty.
     */
    private static final String PROPERTY_VALUE_VISITING = "En visite";
    private static final String PROPERTY_VALUE_NOT_VISITING = "Pas en visite";

    /**
     * It is static, so a single location provider is shared by every AnalyticsManager instance,
     * and nothing in this class stops it once started.
     */
    private static RxLocationProvider visitLocationProvider;

    @NonNull
    private final FirebaseAnalytics firebaseAnalytics;
    @NonNull
    private final LocaleRepository localeRepository;

    @NonNull
    private final Converter<AnalyticsEvent, Bundle> eventToBundleConverter;

    public AnalyticsManager(@NonNull Context context, @NonNull LocaleRepository localeRepository, @NonNull Converter<AnalyticsEvent, Bundle> eventToBundleConverter) {
        Logger.log(Logger.Level.DEBUG, TAG, "AnalyticsManager");
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.localeRepository = localeRepository;
        this.eventToBundleConverter = eventToBundleConverter;
    }

    /**
     * Stage and alpha builds never reach Firebase; sendEvent only logs the event in those builds.
     */
    private boolean analyticsDisabled() {
        return (BuildUtils.isStage() || BuildUtils.isAlpha());
    }

    /**
     * One location provider, started on first use, serves every event: each event reads its
     * latest fix. Visit mode is set when that location is within the map bounds.
     */
    private String getVisitingProperty() {
        // The provider is started lazily on the first enabled send, so stage and alpha builds
        // never start location updates through this class.
        if (visitLocationProvider == null) {
            visitLocationProvider = ProviderInjector.locationProvider();
            visitLocationProvider.start();
        }
        Location location = visitLocationProvider.getLastKnownLocation();

        // The mode is recomputed on every sent event, so it follows the latest cached fix.
        return MapUtils.isWithinBounds(location) ? PROPERTY_VALUE_VISITING : PROPERTY_VALUE_NOT_VISITING;
    }

    /**
     * The flag goes straight to setAnalyticsCollectionEnabled: true turns collection on and false
     * turns it off.
     */
    public void optOut(boolean enabled) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
    /**
     * Each overload only builds the matching event type and delegates to sendEvent, so every send
     * path shares the same bundle building and build-type gate.
     */
    public void send(@NonNull AnalyticsScreenName analyticsScreenName) {
        sendEvent(AnalyticsScreenEvent.analyticsScreenEvent(analyticsScreenName));
    }
    public void send(@NonNull AnalyticsScreenName analyticsScreenName, String value) {
        sendEvent(AnalyticsScreenEvent.analyticsScreenEvent(analyticsScreenName, value));
    }
    public void send(@NonNull AnalyticsClickName clickName, @NonNull String value) {
        sendEvent(AnalyticsClickEvent.analyticsClickEvent(clickName, value));
    }
    public void send(@NonNull String clickName, @NonNull String value) {
        //TODO may be allow only some values? to prevent from bad usage
        sendEvent(AnalyticsClickEvent.rawAnalyticsClickEvent(clickName, value));
    }
    public void send(@NonNull AnalyticsCnCScreenName cncScreenName) {
        sendEvent(AnalyticsCnCEvent.analyticsCnCEvent(cncScreenName));
    }
    public void send(@NonNull CartOrder cartOrder, @NonNull Cart cart) {
        sendEvent(AnalyticsCartOrderEvent.analyticsCartOrderEvent(cartOrder, cart));
    }
    public void send(@NonNull AnalyticsCartUpdateEvent.AnalyticsCartAction action, @NonNull CartItem item) {
        sendEvent(AnalyticsCartUpdateEvent.analyticsCartUpdateEvent(action, item));
    }
    public void send(@NonNull CartProduct product) {
        sendEvent(AnalyticsCnCProductView.AnalyticsCnCProductView(product));
    }
    /**
     * Events that are already built skip the factory step.
     */
    public void send(@NonNull AnalyticsLTScreenEvent analyticsLTScreenEvent) {
        sendEvent(analyticsLTScreenEvent);
    }

    /**
     * Every event's named params go through the converter. Cart order, cart update and product
     * view events add their own typed Bundle to them. New event types that carry raw params need
     * their own branch here.
     */
    public void sendEvent(@NonNull AnalyticsEvent analyticsEvent) {
        // The converted Bundle is extended in place below with raw params and the language.
        Bundle bundle = eventToBundleConverter.convert(analyticsEvent);
        // putAll runs after conversion, so a raw param with the same key as a converted one
        // overwrites it.
        if (analyticsEvent instanceof AnalyticsCartOrderEvent) {
            bundle.putAll(((AnalyticsCartOrderEvent) analyticsEvent).getRawParams());
        }else if (analyticsEvent instanceof  AnalyticsCartUpdateEvent) {
            bundle.putAll(((AnalyticsCartUpdateEvent) analyticsEvent).getRawParams());
        }else if (analyticsEvent instanceof AnalyticsCnCProductView) {
            bundle.putAll(((AnalyticsCnCProductView) analyticsEvent).getRawParams());
        }

        // The language is added last, so it overrides any same-named key from the converter or raw
        // params. It is added in disabled builds too, so the logged bundle matches what would be
        // sent.
        bundle.putString(PROPERTY_LANGUAGE, localeRepository.getLang());
        if(analyticsDisabled()){
            Logger.log(Logger.Level.DEBUG, TAG, "sendEvent DISABLED");
            Logger.log(Logger.Level.DEBUG, TAG, "Event to send" + analyticsEvent.getEventName()+ " " + bundle.toString());
        }else{
            Logger.log(Logger.Level.DEBUG, TAG, "sendEvent");
            // User properties are set before logEvent, so the event goes out with the current
            // language and visit mode.
            firebaseAnalytics.setUserProperty(PROPERTY_LANGUAGE, localeRepository.getLang());
            firebaseAnalytics.setUserProperty(PROPERTY_VISITING, getVisitingProperty());
            firebaseAnalytics.logEvent(analyticsEvent.getEventName(), bundle);
        }
    }
}
