/*
 * Shows the program for one of three consecutive days (today, tomorrow, the day after), with
 * matching portrait and landscape day pickers, and keeps it in step with the program repository.
 * onViewCreated computes the three dates, binds the pickers and registers three broadcast
 * receivers. The receivers, the picker clicks and the first setup all lead to loadProgram, which
 * picks the day to show and renders either the program or an error text. Under the NEXT filter the
 * shown day follows the first open day; a manual pick switches the filter to ALL so that choice is
 * kept. The receivers live from onViewCreated to onDestroyView, because they touch the views.
 */
package com.bratero.android.ui.program;

import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.managers.crowd.CrowdManager;
import com.bratero.android.core.managers.program.ProgramManager;
import com.bratero.android.core.repositories.program.BroadcastingProgramRepository;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.root.RootFragment;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class ProgramFragment extends RootFragment {

    public static final String TAG = "ProgramFragment";

    /**
     * Argument key under which programFragment stores the orientation that onViewCreated applies
     * first.
     */
    private static final String EXTRA_INITIAL_ORIENTATION = TAG + ".EXTRA_INITIAL_ORIENTATION";

    private ProgramLayout programLayout;
    private SwipeRefreshLayout programSwipeRefresh;
    private AppCompatTextView errorView;

    private View dayPickerPortrait;
    private View dayPickerLandscape;

    private AppCompatTextView todayPortrait;
    private AppCompatTextView tomorrowPortrait;
    private AppCompatTextView afterTomorrowPortrait;
    private AppCompatTextView todayLandscape;
    private AppCompatTextView tomorrowLandscape;
    private AppCompatTextView afterTomorrowLandscape;

    /**
     * The three day fields are created once per view and never replaced, so currentDate can be
     * compared to them by identity (==) throughout the class.
     */
    private Date dateToday;
    private Date dateTomorrow;
    private Date dateAfterTomorrow;

    /**
     * Null until the first loadProgram call, which treats null as "not yet shown" and forces a
     * full reload with picker selection; afterwards it always holds one of the three day objects.
     */
    private Date currentDate;

    /**
     * Reacts to the program manager's update broadcast. A failed update leaves the shown program
     * as is and only shows a toast, while a successful one re-renders. Either way it ends the
     * pull-to-refresh spinner started by startProgramManager.
     */
    private final BroadcastReceiver programReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(ProgramManager.EXTRA_PROGRAM_UPDATE_ERROR)) {
                Toast.makeText(context, CalvazaUi.calvazaUiRetriever().getText("program.empty"), Toast.LENGTH_SHORT).show();
            } else {
                loadProgram();
            }

            programSwipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Crowd updates re-render the current day from the repository without changing the selected
     * day unless loadProgram's NEXT rule moves it.
     */
    private final BroadcastReceiver crowdReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadProgram();
            programSwipeRefresh.setRefreshing(false);
        }
    };

    /**
     * Also the path by which updateProgram's switch from NEXT to ALL gets rendered, since
     * updateProgram does not call loadProgram in that branch.
     */
    private final BroadcastReceiver programFilterUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadProgram();
            programSwipeRefresh.setRefreshing(false);
        }
    };

    /**
     * The orientation is passed as an argument rather than read in the fragment, so the first
     * layout matches the caller's configuration.
     */
    public static Fragment programFragment(int orientation) {
        Logger.log(DEBUG, TAG, "programFragment");
        final Bundle args = new Bundle();
        args.putInt(EXTRA_INITIAL_ORIENTATION, orientation);
        final Fragment fragment = new ProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Triggered by a swipe; the spinner stays on until one of the receivers calls
     * setRefreshing(false).
     */
    private static void startProgramManager() {
        ManagerInjector.programManager().start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.program, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here mirrors registration in onViewCreated, so no receiver can call into
        // views that no longer exist.
        super.onDestroyView();
        Logger.log(DEBUG, TAG, "onDestroyView");
        BroadcastUtils.unregister(programFilterUpdatedReceiver);
        BroadcastUtils.unregister(crowdReceiver);
        BroadcastUtils.unregister(programReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only on first creation, so each return to the screen counts as
        // a view.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_PROGRAM);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(DEBUG, TAG, "onViewCreated");
        view.findViewById(R.id.program_back).setOnClickListener(v -> handleBackClick(v));
        // Apply the top system window inset as padding
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(view);
        programSwipeRefresh = view.findViewById(R.id.program_swipe_refresh);
        programSwipeRefresh.setColorSchemeResources(R.color.brandPrimaryAccent, R.color.brandSecondaryAccent);
        programSwipeRefresh.setOnRefreshListener(() -> startProgramManager());
        // The spinner is scaled in and ends 48dp below the top, converted to pixels for the
        // current density.
        programSwipeRefresh.setProgressViewOffset(true, 0, DimensionUtils.dpToPx(48));
        programLayout = view.findViewById(R.id.program_layout);
        // ProgramLayout decides when pull-to-refresh is allowed, through setRefreshEnabled.
        programLayout.setSwipeRefreshCallback(enabled -> setRefreshEnabled(enabled));
        errorView = view.findViewById(R.id.program_error);
        // Each add moves the same calendar forward one day, and the time of day at creation is
        // kept. The three dates stay fixed for the life of the view, even across midnight.
        final Calendar cal = Calendar.getInstance(Locale.FRANCE);
        dateToday = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        dateTomorrow = cal.getTime();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        dateAfterTomorrow = cal.getTime();
        dayPickerPortrait = view.findViewById(R.id.program_day_picker_portrait);
        dayPickerLandscape = view.findViewById(R.id.program_day_picker_landscape);
        todayPortrait = dayPickerPortrait.findViewById(R.id.program_today_portrait);
        tomorrowPortrait = dayPickerPortrait.findViewById(R.id.program_tomorrow_portrait);
        afterTomorrowPortrait = dayPickerPortrait.findViewById(R.id.program_aftertomorrow_portrait);
        todayLandscape = dayPickerLandscape.findViewById(R.id.program_today_landscape);
        tomorrowLandscape = dayPickerLandscape.findViewById(R.id.program_tomorrow_landscape);
        afterTomorrowLandscape = dayPickerLandscape.findViewById(R.id.program_aftertomorrow_landscape);
        // Must run after all six picker views are found, because it sets their text and listeners
        // and its final loadProgram uses every field set above.
        initDayPickers();
        // The initial orientation stored by programFragment is applied as given.
        // getArguments() is non-null only when the fragment was built by programFragment.
        applyOrientation(getArguments().getInt(EXTRA_INITIAL_ORIENTATION, Configuration.ORIENTATION_PORTRAIT));
        // Registered last, so no receiver can fire before the views and dates it uses are set.
        BroadcastUtils.register(ProgramManager.ACTION_PROGRAM_UPDATED, programReceiver);
        BroadcastUtils.register(CrowdManager.ACTION_CROWD_UPDATED, crowdReceiver);
        BroadcastUtils.register(BroadcastingProgramRepository.ACTION_PROGRAM_FILTER_UPDATED, programFilterUpdatedReceiver);
    }

    /**
     * Public and callable after onViewCreated; exactly one of the two day pickers is visible, and
     * ProgramLayout receives the same orientation value.
     */
    public void applyOrientation(int orientation) {
        final boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        Logger.log(DEBUG, TAG, "applyOrientation " + (landscape ? "LANDSCAPE" : "PORTRAIT"));
        dayPickerPortrait.setVisibility(landscape ? View.GONE : View.VISIBLE);
        dayPickerLandscape.setVisibility(landscape ? View.VISIBLE : View.GONE);
        programLayout.applyOrientation(orientation);
    }

    private void setRefreshEnabled(boolean enabled) {
        programSwipeRefresh.setEnabled(enabled);
    }

    /**
     * Under NEXT with a loaded program, returns the first of the three days the program is open
     * for. For example, closed today and open tomorrow gives dateTomorrow. In every other case,
     * including all three days closed, it returns dateToday.
     */
    private Date getEffectiveDate() {
        final ProgramFilter programFilter = RepositoriesInjector.programRepository().getProgramFilter();
        final Program program = RepositoriesInjector.programRepository().getProgram();

        if (programFilter == ProgramFilter.NEXT && program != null) {
            if (program.isOpenFor(dateToday)) {
                return dateToday;
            } else if (program.isOpenFor(dateTomorrow)) {
                return dateTomorrow;
            } else if (program.isOpenFor(dateAfterTomorrow)) {
                return dateAfterTomorrow;
            }
        }

        return dateToday;
    }

    private void initDayPickers() {
        Logger.log(DEBUG, TAG, "initDayPickers");
        // Each label is two-digit day and month with a four-digit year, separated by slashes.
        final String today = FastDateFormat.getInstance("dd/MM/yyyy").format(dateToday);
        // One listener is shared by the portrait and landscape views of the same day, so both
        // pickers always mark the same day.
        final View.OnClickListener clickdateToday = v -> {
            currentDate = dateToday;
            setSelected(Arrays.asList(todayPortrait, todayLandscape));
            updateProgram();
        };

        todayPortrait.setText(today);
        todayLandscape.setText(today);
        todayPortrait.setOnClickListener(clickdateToday);
        todayLandscape.setOnClickListener(clickdateToday);

        final String tomorrow = FastDateFormat.getInstance("dd/MM/yyyy").format(dateTomorrow);
        final View.OnClickListener clickdateTomorrow = v -> {
            currentDate = dateTomorrow;
            setSelected(Arrays.asList(tomorrowPortrait, tomorrowLandscape));
            updateProgram();
        };

        tomorrowPortrait.setText(tomorrow);
        tomorrowLandscape.setText(tomorrow);
        tomorrowPortrait.setOnClickListener(clickdateTomorrow);
        tomorrowLandscape.setOnClickListener(clickdateTomorrow);

        final String afterTomorrow = FastDateFormat.getInstance("dd/MM/yyyy").format(dateAfterTomorrow);
        final View.OnClickListener clickdateAfterTomorrow = v -> {
            currentDate = dateAfterTomorrow;
            setSelected(Arrays.asList(afterTomorrowPortrait, afterTomorrowLandscape));
            updateProgram();
        };

        afterTomorrowPortrait.setText(afterTomorrow);
        afterTomorrowLandscape.setText(afterTomorrow);
        afterTomorrowPortrait.setOnClickListener(clickdateAfterTomorrow);
        afterTomorrowLandscape.setOnClickListener(clickdateAfterTomorrow);

        // On this first call currentDate is null, so loadProgram takes the reload path and marks a
        // day as selected before rendering.
        loadProgram();
    }

    private void loadProgram() {
        Logger.log(DEBUG, TAG, "loadProgram");
        final ProgramFilter programFilter = RepositoriesInjector.programRepository().getProgramFilter();
        final Program program = RepositoriesInjector.programRepository().getProgram();
        // Reload means "select the picker for currentDate, then render". It is needed on first
        // display and whenever NEXT moves the day.
        boolean reloadProgram = currentDate == null;

        if (currentDate == null) {
            currentDate = dateToday;
        }

        if (program != null && programFilter == ProgramFilter.NEXT) {
            final Date effectiveDate = getEffectiveDate();

            // Identity works because getEffectiveDate only returns one of the three day fields.
            if(effectiveDate != currentDate) {
                currentDate = effectiveDate;
                reloadProgram = true;
            }
        }

        // reloadProgram calls back into this method. On that second pass currentDate is non-null
        // and already equals the effective date, so the pass renders instead of recursing again.
        if (reloadProgram) {
            reloadProgram(currentDate);
            return;
        }

        programSwipeRefresh.setRefreshing(false);
        programLayout.clear();
        // The second argument tells the layout whether the day being rendered is today.
        programLayout.loadProgram(currentDate, currentDate == dateToday);

        final boolean programOpen = program != null && program.isOpenFor(currentDate);

        // With no program at all the text reads as empty; with a program that is closed on this
        // day it reads as closed. The text is set even when hidden.
        errorView.setText(CalvazaUi.calvazaUiRetriever().getText(program == null ? "program.empty" : "program.close"));
        errorView.setVisibility(programOpen ? View.GONE : View.VISIBLE);
        programLayout.setVisibility(programOpen ? View.VISIBLE : View.GONE);

        // Without a program, or a program with no third day, the third-day buttons are hidden in
        // both orientations.
        final boolean hasThirdDay = program != null && program.hasThirdDay();
        afterTomorrowPortrait.setVisibility(hasThirdDay ? View.VISIBLE : View.GONE);
        afterTomorrowLandscape.setVisibility(hasThirdDay ? View.VISIBLE : View.GONE);
    }

    private void reloadProgram(Date date) {
        Logger.log(DEBUG, TAG, "reloadProgram " + date);
        currentDate = date;

        // Matches by identity against the day fields; any other value falls back to selecting
        // today.
        if (currentDate == dateAfterTomorrow) {
            setSelected(Arrays.asList(afterTomorrowPortrait, afterTomorrowLandscape));
        } else if (currentDate == dateTomorrow) {
            setSelected(Arrays.asList(tomorrowPortrait, tomorrowLandscape));
        } else {
            setSelected(Arrays.asList(todayPortrait, todayLandscape));
        }

        loadProgram();
    }

    private void setSelected(List<AppCompatTextView> textViews) {
        // Selection is exclusive across all six views. Those in the argument list are selected and
        // every other one is cleared, so passing the two views of one day gives a single
        // highlighted day per orientation.
        final List<AppCompatTextView> allTextViews = Arrays.asList(todayPortrait, tomorrowPortrait, afterTomorrowPortrait, todayLandscape, tomorrowLandscape, afterTomorrowLandscape);
        for (final AppCompatTextView textView : allTextViews) {
            textView.setSelected(textViews.contains(textView));
        }
    }

    /**
     * A manual pick under NEXT would be overridden by loadProgram's first-open-day rule. Switching
     * to ALL keeps the picked day, and rendering then comes from programFilterUpdatedReceiver.
     */
    private void updateProgram() {
        Logger.log(DEBUG, TAG, "updateProgram");

        if (RepositoriesInjector.programRepository().getProgramFilter() == ProgramFilter.NEXT) {
            RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.ALL);
        } else {
            loadProgram();
        }
    }

    private void handleBackClick(View v) {
        // Closes the drawer before navigating away, so it is not left open.
        programLayout.closePoiDrawer();
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_PROGRAM.label());
        // The section is sent as the enum ordinal, which the receiver of ACTION_RESET_NAVIGATION
        // must map back to the same AppSection order.
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.HOME.ordinal()));
    }

}
