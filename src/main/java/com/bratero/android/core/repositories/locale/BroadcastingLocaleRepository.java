/*
 * Decorates a LocaleRepository so that changes to the selected locale are announced through
 * BroadcastUtils with ACTION_LOCALE_UPDATED. Reads and the locale stream pass straight to the
 * wrapped repository. clear always broadcasts, and selectLocale broadcasts only when the new
 * locale differs from the one saved before the call.
 */
package com.bratero.android.core.repositories.locale;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import rx.Observable;

public class BroadcastingLocaleRepository implements LocaleRepository {
    private static final String TAG = "BroadcastingLocaleRepository";

    public static final String ACTION_LOCALE_UPDATED = SharedHelpers.concat(TAG, ".ACTION_LOCALE_UPDATED");

    @NonNull private final LocaleRepository innerRepository;

    public BroadcastingLocaleRepository(@NonNull LocaleRepository innerRepository) {
        this.innerRepository = innerRepository;
    }

    private void notifyLocaleChanged() {
        BroadcastUtils.broadcast(ACTION_LOCALE_UPDATED);
    }

    @Override
    public void clear() {
        innerRepository.clear();
        // Broadcasts even when nothing was saved, since the inner clear gives no signal of whether
        // a locale existed.
        notifyLocaleChanged();
    }

    @NonNull
    @Override
    public String getLang() {
        return innerRepository.getLang();
    }

    @NonNull
    @Override
    public String getSafeLocale() {
        return innerRepository.getSafeLocale();
    }

    @Nullable
    @Override
    public String getSavedLocale() {
        return innerRepository.getSavedLocale();
    }

    @NonNull
    @Override
    public Observable<String> observeAvailableLocales() {
        return innerRepository.observeAvailableLocales();
    }

    @Override
    public void selectLocale(@NonNull String locale) {
        // Captured before delegating so the comparison sees the previous value. For example, with
        // "en" saved, selecting "en" sends nothing and selecting "fr" sends one broadcast; a first
        // selection with nothing saved always sends one.
        String savedLocale = innerRepository.getSavedLocale();

        innerRepository.selectLocale(locale);

        if (savedLocale == null || !TextUtils.equals(savedLocale, locale)) {
            notifyLocaleChanged();
        }
    }
}
