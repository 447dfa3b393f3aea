package io.didomi.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.exceptions.DidomiNotReadyException;

/**
 * Stand-in for the Didomi consent SDK, which no registry here serves. It keeps the user's choice
 * in the app's preferences ("didomi"): until the user agrees on its notice, no vendor has consent.
 * The notice is a plain dialog that asks once (again after {@link #reset()}) to agree or disagree
 * to the vendors the app reads; each choice is sent to the event listeners.
 */
public class Didomi {
    /** The vendors whose consent the app reads (DidomiManager). */
    static final List<String> VENDORS = Arrays.asList("microsoft-analytics", "c:googleana-CCF6z9NC");
    private static final String PREFS = "didomi";
    private static final String KEY_CHOSEN = "chosen";
    private static final String KEY_ENABLED = "enabled";

    private static Didomi instance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Runnable> readyCallbacks = new CopyOnWriteArrayList<>();
    private SharedPreferences preferences;

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * Only the first call takes effect.
     */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        if (preferences != null) {
            return;
        }
        // The parameters, API key included, are never read here, while the real SDK uses the key
        // to load its notice and vendor configuration.
        preferences = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Runnable callback : readyCallbacks) {
            callback.run();
        }
        readyCallbacks.clear();
    }

    public void onReady(Runnable callback) {
        if (preferences != null) {
            callback.run();
        } else {
            readyCallbacks.add(callback);
        }
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public UserStatus getUserStatus() throws DidomiNotReadyException {
        if (preferences == null) {
            throw new DidomiNotReadyException();
        }
        return new UserStatus(preferences.getStringSet(KEY_ENABLED, Collections.emptySet()));
    }

    /**
     * Forgets the user's choice: no vendor has consent until the notice is answered again.
     */
    public void reset() {
        if (preferences != null) {
            preferences.edit().clear().apply();
            notifyConsentChanged();
        }
    }

    /**
     * Shows the notice over the activity when the user has not chosen yet.
     */
    public void setupUI(FragmentActivity activity) {
        if (preferences == null || activity == null || preferences.getBoolean(KEY_CHOSEN, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("Allow audience measurement by " + String.join(", ", VENDORS) + "?")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> choose(new HashSet<>(VENDORS)))
                .setNegativeButton("Disagree", (dialog, which) -> choose(Collections.emptySet()))
                .show();
    }

    private void choose(Set<String> enabled) {
        preferences.edit().putBoolean(KEY_CHOSEN, true).putStringSet(KEY_ENABLED, enabled).apply();
        notifyConsentChanged();
    }

    private void notifyConsentChanged() {
        ConsentChangedEvent event = new ConsentChangedEvent();
        for (EventListener listener : listeners) {
            listener.consentChanged(event);
        }
    }

    /**
     * The consent state at the time of the call.
     */
    public static class UserStatus {
        private final Vendors vendors;

        UserStatus(Set<String> enabled) {
            vendors = new Vendors(new Ids(new HashSet<>(enabled)));
        }

        public Vendors getVendors() {
            return vendors;
        }

        public static class Vendors {
            private final Ids globalConsent;

            Vendors(Ids globalConsent) {
                this.globalConsent = globalConsent;
            }

            public Ids getGlobalConsent() {
                return globalConsent;
            }
        }

        public static class Ids {
            private final Set<String> enabled;

            Ids(Set<String> enabled) {
                this.enabled = enabled;
            }

            public Set<String> getEnabled() {
                return enabled;
            }
        }
    }
}
