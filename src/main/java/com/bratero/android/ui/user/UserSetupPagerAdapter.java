/*
 * Drives a two-page setup flow inside a RecyclerView: position 0 lets the user pick a language and
 * position 1 a user profile. Each position is also its own view type, so onCreateViewHolder builds
 * a LocaleViewHolder or a ProfileViewHolder, and binding and recycling are delegated to the
 * holder. The locale page loads its locales asynchronously and builds its list only once they
 * arrive, while the profile page builds its list adapter in the constructor. UserSetupCallbacks
 * carries picks back to the holders, which pass them to the repositories and mark the chosen row.
 */
package com.bratero.android.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.LastRowFullSpanGridLayoutManager;
import com.bratero.android.ui.splash.DisabledInfoActivity;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.util.List;
import java.util.Locale;

public class UserSetupPagerAdapter extends RecyclerView.Adapter<UserSetupPagerAdapter.ViewHolder> {

    /**
     * These constants double as adapter positions and view types, because getItemViewType returns
     * the position unchanged.
     */
    public static final int STEP_LOCALE = 0;
    public static final int STEP_PROFILE = 1;
    private final static String TAG = UserSetupPagerAdapter.class.getSimpleName();

    public UserSetupPagerAdapter() {
        Logger.log(Logger.Level.DEBUG, TAG, "UserSetupPagerAdapter");
    }

    /**
     * Only the profile page is rebound, so its title and info texts are fetched again from CalvazaUi
     * in the new language. The locale page is left as it is.
     */
    public void updateLocale() {
        Logger.log(Logger.Level.DEBUG, TAG, "updateLocale");
        notifyItemChanged(STEP_PROFILE);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBindViewHolder");
        holder.bind();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateViewHolder");
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than STEP_LOCALE gets the profile page.
        if (viewType == STEP_LOCALE) {
            return new LocaleViewHolder(inflater.inflate(R.layout.user_setup_locale, parent, false));
        }
        return new ProfileViewHolder(inflater.inflate(R.layout.user_setup_profile, parent, false));
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onViewRecycled");
        super.onViewRecycled(holder);
        // Calls the holder's recycle hook after the base class has done its own recycling.
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        // The page count is fixed at two, one for each STEP_ constant.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each page its own view type, so a recycled holder is only
        // ever reused for the same page.
        return position;
    }

    /**
     * Base holder with empty bind and recycle hooks, which the adapter calls for every page.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bind() {
        }

        public void recycle() {
        }
    }

    public static class LocaleViewHolder extends ViewHolder {

        private final static String TAG = LocaleViewHolder.class.getSimpleName();

        private final RecyclerView recycler;

        /**
         * Stays null until the first locale list arrives. setupLocales then replaces it on every
         * later load.
         */
        private UserLocaleAdapter adapter;

        public LocaleViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "LocaleViewHolder");
            recycler = itemView.findViewById(R.id.user_setup_locale);
            // Called once here because setupLocales may install several adapters over the holder's
            // life.
            recycler.setHasFixedSize(true);
        }

        public static void onLocaleSelected(LocaleViewHolder holder, String locale) {
            holder.updateLocale(locale);
        }

        public static void onLocalesLoaded(LocaleViewHolder holder, List<String> locales) {
            holder.setupLocales(locales);
        }

        private void setupLocales(List<String> locales) {
            adapter = new UserLocaleAdapter(locales, new UserSetupCallbacks(this));
            // The grid is given the item count of this specific adapter, because the layout
            // manager is named for spanning the last row across the full width.
            recycler.setLayoutManager(new LastRowFullSpanGridLayoutManager(itemView.getContext(), adapter.getItemCount()));
            recycler.setAdapter(adapter);
            // Pre-selects the device's current language code, such as "fr", so a matching locale
            // starts out chosen.
            adapter.maybeSelectItem(Locale.getDefault().getLanguage());
        }

        private void updateLocale(String locale) {
            Logger.log(Logger.Level.DEBUG, TAG, "updateLocale " + locale);
            // The pick is stored in the locale repository first, and then the row is marked. A
            // click can only come from rows that setupLocales created, so adapter is set by then.
            RepositoriesInjector.localeRepository().selectLocale(locale);
            adapter.setSelectedItem(locale);
        }

        @Override
        public void bind() {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            // Every bind starts a fresh load. The available locales are collected into one List
            // and, on the schedulers RxInjector supplies, handed to setupLocales through
            // UserSetupCallbacks.call.
            RepositoriesInjector.localeRepository()
                    .observeAvailableLocales()
                    .toList()
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(new UserSetupCallbacks(this));
        }

        @Override
        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }
    }

    public static class ProfileViewHolder extends ViewHolder {

        private final static String TAG = ProfileViewHolder.class.getSimpleName();

        private final AppCompatTextView title;
        private final RecyclerView recycler;
        private final UserProfileAdapter adapter;

        private final View info;
        private final AppCompatTextView infoTitle;
        private final AppCompatTextView infoAction;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            Logger.log(Logger.Level.DEBUG, TAG, "ProfileViewHolder");
            title = itemView.findViewById(R.id.user_setup_profile_title);
            recycler = itemView.findViewById(R.id.user_setup_profile);
            // Unlike the locale page, the profile adapter is created once per holder and needs no
            // data load before it can be shown.
            adapter = new UserProfileAdapter(new UserSetupCallbacks(this));
            // The item count is read at construction time to size the last full-width row.
            recycler.setLayoutManager(new LastRowFullSpanGridLayoutManager(itemView.getContext(), adapter.getItemCount()));
            recycler.setHasFixedSize(true);
            info = itemView.findViewById(R.id.user_setup_profile_info);
            infoTitle = itemView.findViewById(R.id.user_setup_profile_info_title);
            infoAction = itemView.findViewById(R.id.user_setup_profile_info_action);
        }

        public static void onProfileSelected(ProfileViewHolder holder, UserProfile profile) {
            holder.updateProfile(profile);
        }

        public static void onInfoClicked(ProfileViewHolder holder, View view) {
            holder.openDisabledInfo(view);
        }

        private void openDisabledInfo(View view) {
            DisabledInfoActivity.start(itemView.getContext());
        }

        private void updateProfile(UserProfile profile) {
            Logger.log(Logger.Level.DEBUG, TAG, "updateProfile " + profile.name());
            // The profile is saved through the user repository before the selection is shown in
            // the list.
            RepositoriesInjector.userRepository().setProfile(profile);
            adapter.setSelectedItem(profile);
        }

        /**
         * Texts are read from CalvazaUi keys on every bind, which is how updateLocale shows them in
         * the new language.
         */
        @Override
        public void bind() {
            Logger.log(Logger.Level.DEBUG, TAG, "bind");
            title.setText(CalvazaUi.calvazaUiRetriever().getText("setup.profile"));
            recycler.setAdapter(adapter);
            // Kind 1 makes the shared click listener open the info screen for this holder.
            info.setOnClickListener(new ChoiceOrProfileClickListener(this, 1));
            infoTitle.setText(CalvazaUi.calvazaUiRetriever().getText("setup.profile.handicap.title"));
            infoAction.setText(CalvazaUi.calvazaUiRetriever().getText("setup.profile.handicap.more"));
        }

        @Override
        public void recycle() {
            Logger.log(Logger.Level.DEBUG, TAG, "recycle");
        }
    }
}
