/*
 * Hosts the first-run setup pager, with swiping disabled so that only refresh() moves between
 * pages. refresh() checks the saved locale and the stored user, shows page 0 while no locale is
 * saved or page 1 while no profile is set, and otherwise tells the hosting activity through
 * OnUserSetupCompletedListener. It runs once after the pager's first layout and again on each Next
 * tap. Locale broadcasts only update the pager adapter. The listener is taken from the activity in
 * onAttach and cleared in onDetach.
 */
package com.bratero.android.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import at.favre.lib.dali.Dali;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.locale.LocaleData;
import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.repositories.locale.BroadcastingLocaleRepository;
import com.bratero.android.ui.common.listeners.NonClickableTabConfigurationStrategy;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

public class UserSetupFragment extends Fragment {

    private static final String TAG = UserSetupFragment.class.getSimpleName();

    private ViewPager2 pager;
    private UserSetupPagerAdapter adapter;
    private OnUserSetupCompletedListener listener;
    /**
     * Registered at the end of onViewCreated, after adapter exists, and unregistered in
     * onDestroyView, so it only fires while a view and adapter are present.
     */
    private final BroadcastReceiver localeUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.updateLocale();
        }

    };

    public static Fragment userSetupFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "userSetupFragment");
        return new UserSetupFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        Logger.log(Logger.Level.DEBUG, TAG, "onAttach");

        // If the activity does not implement the interface, listener stays null and completion is
        // never reported.
        if (getActivity() instanceof OnUserSetupCompletedListener) {
            listener = (OnUserSetupCompletedListener) getActivity();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.user_setup_pager, container, false);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");

        // Balances the registration in onViewCreated, so a recreated view registers only once.
        BroadcastUtils.unregister(localeUpdatedReceiver);

    }

    @Override
    public void onDetach() {

        super.onDetach();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetach");

        listener = null;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");

        pager = view.findViewById(R.id.user_setup_pager);
        final View next = view.findViewById(R.id.user_setup_next);
        next.setOnClickListener(this::onNextClicked);
        adapter = new UserSetupPagerAdapter();
        // Keeping every page offscreen means all pages stay built while the pager jumps between
        // them.
        pager.setOffscreenPageLimit(adapter.getItemCount());
        pager.setAdapter(adapter);
        // Stops swiping so the setup steps are reached only through refresh().
        pager.setUserInputEnabled(false);

        final TabLayout pagerIndicator = view.findViewById(R.id.user_setup_pager_indicator);
        // Links the indicator to the pager with tabs that cannot be clicked, so the indicator only
        // shows progress.
        new TabLayoutMediator(pagerIndicator, pager, NonClickableTabConfigurationStrategy.nonClickableTabConfigurationStrategy()).attach();

        View background = view.findViewById(R.id.user_setup_background);
        View blurView = view.findViewById(R.id.user_setup_blur);

        // Live-blurs the background into blurView at half resolution with radius 8.
        Dali.create(view.getContext())
                .liveBlur(background, blurView)
                .downScale(2)
                .blurRadius(8)
                .assemble(true)
                .updateBlurView();

        // A l'ouverture, affiche le didomi
        ManagerInjector.didomiManager().show(getActivity());

        // Runs before refresh() so a saved device locale lets the first refresh skip page 0.
        maybeAutoSelectLocale();

        // Posting waits until the pager has processed its adapter before setCurrentItem is called.
        pager.post(this::refresh);

        BroadcastUtils.register(BroadcastingLocaleRepository.ACTION_LOCALE_UPDATED, localeUpdatedReceiver);

    }

    private void onNextClicked(View v) {
        refresh();
    }

    /**
     * Saves LocaleData.fromDefault() when no locale is saved yet and that call returns a value;
     * otherwise nothing changes.
     */
    private void maybeAutoSelectLocale() {

        Logger.log(Logger.Level.DEBUG, TAG, "maybeAutoSelectLocale");

        // True when no locale has been saved.
        final boolean localeSelected = RepositoriesInjector.localeRepository().getSavedLocale() == null;
        final String defaultLocale = LocaleData.fromDefault();

        // User has not yet selected a locale and device locale is supported by our app
        if (localeSelected && defaultLocale != null) {
            Logger.log(Logger.Level.DEBUG, TAG, "Auto selecting: " + defaultLocale);
            RepositoriesInjector.localeRepository().selectLocale(defaultLocale);
        }
    }

    private void refresh() {

        Logger.log(Logger.Level.DEBUG, TAG, "refresh");

        final UserData userData = RepositoriesInjector.userRepository().getUser();

        // Each flag is true while its step is still missing: no saved locale, or no user or a user
        // without a profile.
        final boolean localeSelected = RepositoriesInjector.localeRepository().getSavedLocale() == null;
        final boolean profileSelected = userData == null || userData.getProfile() == null;

        boolean setupCompleted = false;

        // The locale step is checked before the profile step, so with neither done page 0 is
        // shown.
        if (localeSelected) {
            ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LOCALE);
            pager.setCurrentItem(0, false);
        } else if (profileSelected) {
            ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_PROFILE);
            pager.setCurrentItem(1, false);
        } else {
            setupCompleted = true;
        }

        // listener can be null here before attach, after detach, or when the activity does not
        // implement the interface.
        if (setupCompleted && listener != null) {
            listener.onUserSetupCompleted();
        }

    }

    /**
     * Implemented by the host activity to learn that both a locale and a profile are stored.
     */
    public interface OnUserSetupCompletedListener {

        void onUserSetupCompleted();

    }

}
