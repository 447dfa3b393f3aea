/*
 * Builds the services screen: a two-column grid of service sections, a back button and top padding
 * for system insets. Picking a section opens the matching activity with AppSection.SERVICES as
 * origin. For hotels and toilets it instead selects a quick filter and broadcasts a navigation
 * reset to the map. Back logs an analytics click and broadcasts a reset to the home section.
 * onCreateView inflates the layout, and onViewCreated wires it up afterwards.
 */
package com.bratero.android.ui.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.services.bookmarks.BookmarkListActivity;
import com.bratero.android.ui.services.cnc.CnCActivity;
import com.bratero.android.ui.services.emergency.EmergencyActivity;
import com.bratero.android.ui.services.guide.GuideActivity;
import com.bratero.android.ui.services.stock.StockListActivity;
import com.bratero.android.ui.services.visited.VisitedListActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class ServicesFragment extends Fragment {
    /**
     * Public log tag, also used by the static helpers.
     */
    public static final String TAG = ServicesFragment.class.getSimpleName();

    /**
     * The analytics click is sent before the broadcast. The target section travels as its ordinal,
     * e.g. AppSection.HOME.ordinal(), so the receiver has to map the int back to an AppSection.
     */
    private static void sendBackAnalyticsAndNavigate(View ignored) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
                AnalyticsScreenName.ANALYTICS_SCREEN_SERVICES.label());
        Intent intent = new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.HOME.ordinal());
        BroadcastUtils.broadcast(intent);
    }
    /**
     * Factory that builds the fragment without arguments.
     */
    public static Fragment servicesFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "servicesFragment");
        return new ServicesFragment();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");
        // Inflated with attachToRoot false because the fragment manager attaches the view.
        return inflater.inflate(R.layout.services, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");
        // The screen-view event is sent on every view creation, so recreating the view logs it
        // again.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_SERVICES);

        // The handler is a static method reference, so the back button keeps no reference to this
        // fragment.
        view.findViewById(R.id.services_back)
            .setOnClickListener(ServicesFragment::onBackClick);

        // Adds the system window's top inset to the root's padding, keeping the content clear of
        // the status bar.
        Insetter.builder()
            .applySystemWindowInsetsToPadding(Side.TOP)
            .applyToView(view);

        RecyclerView cards = view.findViewById(R.id.services_cards);
        // Two columns, so e.g. five sections fill three rows with one cell empty in the last row.
        cards.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Tells RecyclerView that adapter changes never change its own size.
        cards.setHasFixedSize(true);

        // The lambda captures this fragment and sends each clicked section through the static
        // selectSection.
        final ServiceItemAdapter adapter = new ServiceItemAdapter(section -> selectSection(this, section));
        cards.setAdapter(adapter);
    }

    /**
     * Target of the back button's method reference.
     */
    public static void onBackClick(View view) {
        sendBackAnalyticsAndNavigate(view);
    }

    /**
     * Called when a section is selected
     * @param fragment The fragment showing the section
     * @param serviceSection The relative service section
     */
    public static void selectSection(final ServicesFragment fragment, final ServiceSection serviceSection) {
        // Static bridge that lets the adapter's lambda reach the private showSection.
        fragment.showSection(serviceSection);
    }

    /**
     * Show a section
     * @param serviceSection The relative service section
     */
    private void showSection(final ServiceSection serviceSection) {
        Logger.log(Logger.Level.DEBUG, TAG, "showSection " + serviceSection.name());
        // requireContext throws IllegalStateException if the fragment is not attached when a click
        // arrives.
        final Context context = requireContext();
        switch (serviceSection) {
            case FAQ:
                FAQActivity.start(context, AppSection.SERVICES);
                return;
            case HOTELS:
                // The filter is stored in the repository before the reset broadcast is sent, and
                // the broadcast then targets the map section.
                RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.HOTELS));
                BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                        .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
                return;
            case TOILETS:
                RepositoriesInjector.filterRepository().selectFilter(UserFilter.userFilterFrom(QuickFilter.TOILETS));
                BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                        .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
                return;
            case BOOKMARKS:
                BookmarkListActivity.start(context, AppSection.SERVICES);
                return;
            case VISITED:
                VisitedListActivity.start(context, AppSection.SERVICES);
                return;
            case ACCESS:
            // These three sections share the web view path and open the URL and title that belong
            // to the section.
            case CALENDAR:
            case PRICES:
                UrlWebViewActivity.start(context, serviceSection.url(), serviceSection.title(), AppSection.SERVICES);
                return;
            case CNC:
                CnCActivity.start(context, AppSection.SERVICES);
                return;
            case STOCK:
                StockListActivity.start(context, AppSection.SERVICES);
                return;
            case GUIDE:
                GuideActivity.start(context, AppSection.SERVICES);
                return;
            case EMERGENCY:
                // Last case, so no return is needed. A section not listed here does nothing when
                // picked.
                EmergencyActivity.start(context, AppSection.SERVICES);
        }
    }
}
