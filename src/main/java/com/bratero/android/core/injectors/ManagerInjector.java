/*
 * Supplies the app's managers. Each analytics manager is built from the application context, the
 * locale repository and an event-to-Bundle converter, and the consent manager is given one of
 * these when it is first built. The onboarding and store managers take an Activity or Context from
 * the caller and are built anew on each call, so this class keeps no reference to them.
 */
package com.bratero.android.core.injectors;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bratero.android.core.managers.OnboardingManager;
import com.bratero.android.core.managers.analytics.AnalyticsManager;
import com.bratero.android.core.managers.analytics.ClarityManager;
import com.bratero.android.core.managers.analytics.DidomiManager;
import com.bratero.android.core.managers.cart.CartManager;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.core.managers.program.ProgramManager;
import com.bratero.android.core.managers.stock.StockManager;
import com.bratero.android.core.managers.store.StoreManager;

import io.calvaza.android.utils.injectors.ApplicationInjector;

/**
 * The program, cart, stock, crowd and Didomi managers are cached on first use and shared. All the
 * others are built anew on each call.
 */
public class ManagerInjector {
    /**
     * Each field is null until the matching accessor runs; after that, the same instance is
     * returned to every caller.
     */
    private static ProgramManager programManagerInstance;
    private static CartManager cartManagerInstance;
    private static StockManager stockManagerInstance;
    private static CrowdManager crowdManagerInstance;
    private static DidomiManager didomiManagerInstance;

    public static AnalyticsManager analyticsManager() {
        // A new analytics manager is built on each call, each with its own converter.
        return new AnalyticsManager(
                ApplicationInjector.applicationContext(),
                RepositoriesInjector.localeRepository(),
                ConverterInjector.analyticsEventToBundleConverter()
        );
    }

    public static CartManager cartManager() {
        if (cartManagerInstance == null) {
            cartManagerInstance = new CartManager();
        }
        return cartManagerInstance;
    }

    public static ClarityManager clarityManager() {
        // Built from the application object rather than a plain context, as a new instance on each
        // call.
        return new ClarityManager(ApplicationInjector.calvazaApplication());
    }

    /**
     * Cached like the managers above: building one initialises Didomi and adds its consent
     * listener, which must happen once.
     */
    public static DidomiManager didomiManager() {
        if (didomiManagerInstance == null) {
            // The analytics manager passed here is the one built during this first call; later
            // calls to analyticsManager return different instances.
            didomiManagerInstance = new DidomiManager(ApplicationInjector.calvazaApplication(), analyticsManager());
        }
        return didomiManagerInstance;
    }
    
    public static OnboardingManager onboardingManager(Activity activity) {
        // The given Activity is passed straight to a new manager and not stored in this class.
        return new OnboardingManager(activity);
    }

    public static ProgramManager programManager() {
        if (programManagerInstance == null) {
            // Built with the application context, so the cached instance does not depend on any
            // Activity.
            programManagerInstance = new ProgramManager(ApplicationInjector.applicationContext());
        }
        return programManagerInstance;
    }

    public static StockManager stockManager() {
        if (stockManagerInstance == null) {
            stockManagerInstance = new StockManager();
        }
        return stockManagerInstance;
    }

    public static CrowdManager crowdManager() {
        if (crowdManagerInstance == null) {
            crowdManagerInstance = new CrowdManager();
        }
        return crowdManagerInstance;
    }

    public static StoreManager storeManager(@NonNull Context context) {
        // Same as onboardingManager: the caller's Context goes to a new manager on each call.
        return new StoreManager(context);
    }
}
