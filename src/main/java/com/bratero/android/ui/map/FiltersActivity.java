/*
 * Builds the filter screen: a row of quick-filter buttons, a list of per-category sub-filter rows
 * supplied by FiltersAdapter, a visited switch and a result-count label, all reading and writing
 * the shared FilterRepository. onCreate creates the views first, then registers two broadcast
 * receivers, and each broadcast they receive runs refresh, which re-marks the quick buttons,
 * rebuilds the list and recounts the filtered items. Filter edits are written to the repository
 * rather than to the views, and the redraw comes from those receivers. The receivers are removed
 * again in onDestroy.
 */
package com.bratero.android.ui.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Ints;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.filters.BroadcastingFilterRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import java.util.List;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

public class FiltersActivity extends SecondLevelNavigationAppBarActivity
{
    private static final String TAG = "FiltersActivity";

    /**
     * Assigned in loadFilterList; like quickFiltersContainer and resultCount it stays null until
     * onCreate has run the load methods, and refresh needs all three.
     */
    private FiltersAdapter filtersAdapter;

    private LinearLayout quickFiltersContainer;

    private AppCompatTextView resultCount;

    private final FilterRepository filterRepository = RepositoriesInjector.filterRepository();

    /**
     * Both receivers react the same way, by redrawing the whole screen through refresh.
     */
    private final BroadcastReceiver filterChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            Logger.log(Logger.Level.DEBUG, TAG, "filterChangedReceiver");
            refresh();
        }
    };

    private final BroadcastReceiver visitedFilterStateChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            Logger.log(Logger.Level.DEBUG, TAG, "visitedFilterStateChangedReceiver");
            refresh();
        }
    };

    /**
     * The section travels as its enum ordinal under BaseActivity.EXTRA_SECTION and is left out
     * when null; setPackage keeps the intent inside this application's package.
     */
    public static void start(final Context context, final AppSection section)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, FiltersActivity.class);
        if (section != null)
        {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }

        intent.setPackage(context.getPackageName());

        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.filters);

        // edge to edge
        final Insetter.Builder builder = Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP);
        // Shifts the back and reset buttons down by the top system inset so they are not drawn
        // under the status bar.
        for (int id : Ints.asList(R.id.filters_back,
                                  R.id.filters_reset))
        {
            builder.applyToView(findViewById(id));
        }

        findViewById(R.id.filters_back).setOnClickListener(this::onBackClicked);

        // The load methods must run before the receivers are registered and before refresh,
        // because refresh dereferences filtersAdapter, quickFiltersContainer and resultCount.
        loadVisitedSwitch();
        loadFilterList();
        loadQuickFiltersBar();
        loadResultCount();

        findViewById(R.id.filters_reset).setOnClickListener(this::onResetClicked);

        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_SELECTED_FILTER_UPDATED, filterChangedReceiver);
        BroadcastUtils.register(BroadcastingFilterRepository.ACTION_VISITED_UPDATED, visitedFilterStateChangedReceiver);

        refresh();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

        // Matches the two registrations made in onCreate.
        BroadcastUtils.unregister(filterChangedReceiver);
        BroadcastUtils.unregister(visitedFilterStateChangedReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sent on every resume, so returning to the screen counts again as a screen view.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_FILTERS);
    }

    private void loadFilterList()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "loadFilterList");

        filtersAdapter = new FiltersAdapter();

        final RecyclerView items = findViewById(R.id.filters_results);
        items.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        items.setHasFixedSize(true);
        items.setAdapter(filtersAdapter);
    }

    private void loadQuickFiltersBar()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "loadQuickFiltersBar");

        quickFiltersContainer = findViewById(R.id.filters_quickfilters_container);

        final View.OnClickListener onQuickFilterClickListener = this::handleQuickFilterClick;
        // Clearing first keeps a repeated call from adding a second set of buttons.
        quickFiltersContainer.removeAllViews();

        for (QuickFilter filter : QuickFilter.quickFilters())
        {
            // TextUtils.isEmpty is true for both a null and an empty course context, so VISIT is
            // hidden in either case.
            if (filter == QuickFilter.VISIT && TextUtils.isEmpty(RepositoriesInjector.courseRepository().getCourseContext()))
            {
                // do not display the visit filter when no visit context is set
                continue;
            }

            final QuickFilterButton button = new QuickFilterButton(this);
            button.setIconResource(filter.icon());
            button.setTitle(filter.title());
            // The QuickFilter stored in the tag is what handleQuickFilterClick and
            // applyQuickFilters read back from each button.
            button.setTag(filter);
            button.setOnClickListener(onQuickFilterClickListener);
            quickFiltersContainer.addView(button);
        }

        refreshQuickFilters();
    }

    private void loadResultCount()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "loadResultCount");

        resultCount = findViewById(R.id.filters_results_count);
        resultCount.setOnClickListener(this::onResultCountClicked);
    }

    private void loadVisitedSwitch()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "loadVisitedSwitch");

        filterRepository.getSelectedFilter();

        final Switch visited = findViewById(R.id.filters_quickfilters_toggle_already_view);

        final AppCompatTextView title = findViewById(R.id.filters_quickfilters_toggle_already_view_text);
        title.setText(CalvazaUi.calvazaUiRetriever().getText("filter.checked"));

        // The initial state is set before the listener is attached, so loading it does not write
        // back to the repository.
        visited.setChecked(filterRepository.isVisitedFilter());
        visited.setOnCheckedChangeListener(this::onVisitedSwitchChanged);
    }

    private void onBackClicked(final View view)
    {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_FILTERS.label());
        finish();
    }

    private void onResetClicked(final View view)
    {
        // Resets the selection to SHOWS alone; this method does not touch the views, which are
        // redrawn when filterChangedReceiver runs refresh.
        filterRepository.selectFilter(UserFilter.userFilterFrom(QuickFilter.SHOWS));
    }

    private void onResultCountClicked(final View view)
    {
        finish();
    }

    private void onVisitedSwitchChanged(final CompoundButton register, final boolean isChecked)
    {
        // Writes the switch's checked state to the repository; the visited broadcast then leads to
        // refresh.
        if (register.isChecked())
        {
            filterRepository.setVisitedFilter(true);
        }
        else
        {
            filterRepository.setVisitedFilter(false);
        }
    }

    private void refresh()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "refresh");

        refreshQuickFilters();
        refreshFilterList();
        refreshResultCount();
    }

    private void refreshFilterList()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshFilterList");

        filtersAdapter.update();
    }

    private void refreshQuickFilters()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshQuickFilters");

        final UserFilter filter = filterRepository.getSelectedFilter();
        // Posting defers the marking to the container's message queue, using the filter read now
        // rather than when the runnable runs.
        quickFiltersContainer.post(() -> applyQuickFilters(filter));
    }

    private void refreshResultCount()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "refreshResultCount");

        // Counts the items that pass the current filter: the list is mapped to its size, the
        // schedulers from RxInjector are applied, and the count or the error goes to
        // applyResultCount or logResultCountError.
        RepositoriesInjector.filteredItemsRepository().getAll()
                      .map(List::size)
                      .compose(RxInjector.singleSchedulers())
                      .subscribe(this::applyResultCount, FiltersActivity::logResultCountError);
    }

    private void handleQuickFilterClick(final View quickFilterView)
    {
        final QuickFilter quickFilter = (QuickFilter) quickFilterView.getTag();
        // selected is the state the tap requests, the inverse of the button's current selection.
        final boolean selected = !quickFilterView.isSelected();

        quickFilterView.setSelected(!selected);
        Logger.log(Logger.Level.DEBUG, TAG, (selected ? "S" : "Uns") + "electing quick filter : " + quickFilter.name());

        // Edits the repository's current filter and stores it back through selectFilter; the
        // buttons are re-marked from that filter by applyQuickFilters when refresh runs.
        final UserFilter filter = filterRepository.getSelectedFilter();
        if (selected)
        {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_FILTERS, quickFilter.defaultSubFilter().tag());
            filter.add(quickFilter);
        }
        else
        {
            filter.remove(quickFilter);
            // Keeps the selection from becoming empty: for example, if VISIT was the only quick
            // filter and is tapped off, SHOWS is added in its place.
            if (filter.isEmpty())
            {
                // force default category
                filter.add(QuickFilter.SHOWS);
            }
        }
        filterRepository.selectFilter(filter);
    }

    private void applyQuickFilters(final UserFilter filter)
    {
        // Each button ends up selected exactly when the filter contains the QuickFilter in its
        // tag.
        for (int i = 0; i < quickFiltersContainer.getChildCount(); i++)
        {
            final View child = quickFiltersContainer.getChildAt(i);
            child.setSelected(filter.contains((QuickFilter) child.getTag()));
        }

        filterRepository.selectFilter(filter);
    }

    private void applyResultCount(final Integer collectionSize)
    {
        final String message;
        // The key is chosen by count: 0 uses filter.empty, 1 uses filter.results.single, and
        // anything else, such as 7, uses filter.results.
        final String template = CalvazaUi.calvazaUiRetriever().getText(
                collectionSize == 0 ? "filter.empty" : collectionSize == 1 ? "filter.results.single" : "filter.results");
        if (!TextUtils.isEmpty(template))
        {
            // Every "%s" is replaced by the count, so a template "%s results" with a count of 7
            // becomes "7 results".
            message = template.replace("%s", "" + collectionSize);
        }
        else
        {
            // An empty or null template is shown as it is, without substitution.
            message = template;
        }

        resultCount.setText(message);
    }

    private static void logResultCountError(final Throwable error)
    {
        // Errors only reach the log; the label keeps its previous text.
        Log.e(TAG, "Cannot retrieve items.", error);
    }
}
