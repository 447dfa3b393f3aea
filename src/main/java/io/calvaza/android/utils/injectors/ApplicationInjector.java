/*
 * Static accessors for application-wide Android objects, all derived from the Application returned
 * by a fresh ApplicationReference. The default SharedPreferences are fetched once, when the class
 * is initialized. The Application must therefore be reachable before any method here is first
 * used. The other accessors look up the context on every call.
 */
package io.calvaza.android.utils.injectors;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import io.calvaza.android.utils.ApplicationReference;

public class ApplicationInjector {

    private static final SharedPreferences DEFAULT_SHARED_PREFERENCES = PreferenceManager
            .getDefaultSharedPreferences(applicationContext());

    @NonNull public static Context applicationContext() {
        return calvazaApplication().getApplicationContext();
    }

    @NonNull public static SharedPreferences defaultSharedPreferences() {
        return DEFAULT_SHARED_PREFERENCES;
    }

    @NonNull public static Resources resources() {
        return ApplicationInjector.applicationContext().getResources();
    }

    @NonNull public static Application calvazaApplication() {
        return new ApplicationReference().getApplicationReference();
    }
}
