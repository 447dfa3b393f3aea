/*
 * Answers build-variant questions by comparing a provider's current string with a fixed value.
 * Target flavor decides stage and store, build type decides alpha, beta and prod, and country
 * flavor decides espana and france. TextUtils.equals returns false when the provider gives null,
 * and every call reads the provider again.
 */
package com.bratero.android.utils;

import android.text.TextUtils;

import com.bratero.android.core.injectors.ProviderInjector;

public class BuildUtils {

    public static boolean isStage() {
        return TextUtils.equals("stage", ProviderInjector.targetFlavorProvider().get());
    }

    public static boolean isStore() {
        return TextUtils.equals("store", ProviderInjector.targetFlavorProvider().get());
    }

    public static boolean isBeta() {
        return TextUtils.equals("beta", ProviderInjector.buildTypeProvider().get());
    }

    public static boolean isEspana() {
        return TextUtils.equals("espana", ProviderInjector.countryFlavorProvider().get());
    }

    public static boolean isAlpha() {
        return TextUtils.equals("alpha", ProviderInjector.buildTypeProvider().get());
    }

    public static boolean isFrance() {
        return TextUtils.equals("france", ProviderInjector.countryFlavorProvider().get());
    }

    public static boolean isProd() {
        return TextUtils.equals("prod", ProviderInjector.buildTypeProvider().get());
    }
}
