/*
 * Main navigation screen that hosts one fragment per app section in root_content. Each fragment is
 * tagged with its section name and is hidden or shown, never replaced. Both app bars route their
 * selection into showSection, which updates activeSection, the highlight on both bars, the
 * fragments, onboarding, the toolbar and the requested orientation. applyOrientation slides the
 * bar that doesn't belong to the current orientation off screen and sets the content margins to
 * match. Intents with a "type" extra open the orders screen or the program section with a
 * notification dialog.
 */
package com.bratero.android.ui.root;

import static com.bratero.android.core.data.navigation.AppSection.COURSE;
import static com.bratero.android.core.data.navigation.AppSection.HOME;
import static com.bratero.android.core.data.navigation.AppSection.MAP;
import static com.bratero.android.core.data.navigation.AppSection.PROGRAM;
import static com.bratero.android.core.data.navigation.AppSection.SERVICES;
import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bratero.android.R;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.notifications.NotificationType;
import com.bratero.android.ui.common.ThresholdOrientationManager;
import com.bratero.android.ui.common.dialogs.NotificationDialog;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.listeners.NoOpActivityResultCallback;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.map.MapFragment;
import com.bratero.android.ui.program.ProgramFragment;
import com.bratero.android.ui.search.SearchActivity;
import com.bratero.android.ui.services.cnc.CnCOrdersActivity;
import com.bratero.android.ui.user.AccountActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RootActivity extends BaseActivity {
    private static final String TAG = RootActivity.class.getSimpleName();

    /**
     * Boolean extra read in onCreate. Both bars receive it as their userConnected flag.
     */
    public static final String EXTRA_OPEN = TAG + ".EXTRA_OPEN";

    /**
     * Registered when the field is initialised, because AndroidX requires the registration before
     * the activity starts. The permission result is dropped by the no-op callback.
     */
    private final ActivityResultLauncher<String> permissionRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            NoOpActivityResultCallback.noOpPermissionResultCallback()
    );

    private boolean isOpen;

    private ThresholdOrientationManager orientationManager;

    private BottomAppBarView bottomAppBarView;
    private RightAppBarView rightAppBarView;
    private View toolbar;

    private View content;

    /**
     * Null until the first internal section is shown. External sections never become active.
     */
    private AppSection activeSection;
    /**
     * The value last passed to setRequestedOrientation. onboard uses it to allow the program
     * onboarding only in portrait.
     */
    private int requestedOrientation;

    public static void start(Context context, boolean isOpen) {
        Logger.log(DEBUG, TAG, "start");
        Intent starter = new Intent(context, RootActivity.class);
        starter.putExtra(EXTRA_OPEN, isOpen);
        starter.setPackage(context.getPackageName());
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Passing null instead of the saved bundle means fragments from a previous instance are
        // not restored. showSection therefore creates each section's fragment again on the first
        // visit.
        super.onCreate(null);
        Logger.log(DEBUG, TAG, "onCreate");

        Program program = RepositoriesInjector.programRepository().getProgram();
        // The locale does not change the instant that getTime returns. The check simply uses the
        // current time.
        Date now = Calendar.getInstance(Locale.FRANCE).getTime();
        // With no program loaded, the app is treated as out of season, so crowd updates are not
        // started below.
        boolean inSeason = program != null && program.isSeasonOpenFor(now);

        setContentView(R.layout.root);

        Insetter.builder()
                .applySystemWindowInsetsToMargin(Side.TOP)
                .applyToView(findViewById(R.id.onboarding_program));

        isOpen = getIntent().getBooleanExtra(EXTRA_OPEN, false);

        // The listener ignores the reported angle and calls refreshOrientation, which only follows
        // the device while the program section is active.
        orientationManager = ThresholdOrientationManager.Builder.thresholdOrientationManager(this)
                .withListener(this::handleOrientationChanged)
                .build();
        orientationManager.start();

        bottomAppBarView = findViewById(R.id.root_bottom_app_bar);
        bottomAppBarView.setOnSectionSelectedListener(this::showSection);
        bottomAppBarView.load(isOpen);

        rightAppBarView = findViewById(R.id.root_right_app_bar);
        rightAppBarView.setOnSectionSelectedListener(this::showSection);
        rightAppBarView.load(isOpen);

        toolbar = findViewById(R.id.toolbar);
        Insetter.builder()
                .applySystemWindowInsetsToMargin(Side.TOP)
                .applyToView(toolbar);
        toolbar.findViewById(R.id.toolbar_account).setOnClickListener(this::handleAccountClick);
        toolbar.findViewById(R.id.toolbar_search).setOnClickListener(this::handleSearchClick);

        content = findViewById(R.id.root_content);
        // The bars and the content margins start in the layout of the current orientation.
        applyOrientation(getResources().getConfiguration().orientation);

        // A notification intent picks its own section. Otherwise the app opens on HOME.
        if (getIntent().hasExtra("type")) {
            handleNotifIntent(getIntent());
        } else {
            goToSection(HOME);
        }

        if (inSeason && !BuildUtils.isEspana()) {
            // start crowds updates while in season
            ManagerInjector.crowdManager().start();
        }
        // always start with removing course steps
        RepositoriesInjector.courseRepository().setCourseSteps(null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log(DEBUG, TAG, "onNewIntent");
        // Only notification intents are acted on. Any other new intent leaves the current section
        // as it is.
        if (intent.hasExtra("type")) {
            handleNotifIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(DEBUG, TAG, "onDestroy");

        // always stop orientation manager
        orientationManager.stop();

        // Both managers are stopped even if crowd updates were never started because the app was
        // out of season.
        ManagerInjector.programManager().stop();
        ManagerInjector.crowdManager().stop();
    }

    public void goToSection(AppSection section) {
        Logger.log(DEBUG, TAG, "goToSection " + section.name());
        // Only one bar notifies, so showSection runs once (an external section shows one dialog).
        // showSection then selects the section on both bars.
        bottomAppBarView.select(section, true);
        rightAppBarView.select(section, false);
    }

    @Override
    public void goToCnCOrders() {
        Logger.log(DEBUG, TAG, "goToCnCOrders");
        // Starts the account screen first and then the orders screen. SERVICES is passed as the
        // section for the orders screen.
        AccountActivity.start(this, activeSection);
        CnCOrdersActivity.start(this, SERVICES);
    }

    @Override
    public void showMapList(boolean showList) {
        // Posted to the bar's queue so it runs after a fragment transaction that showSection has
        // only scheduled. Until then the map fragment may not be found by its tag.
        bottomAppBarView.post(() -> handleShowMapList(showList));
    }

    @Override
    public void resetNavigation(AppSection section) {
        Logger.log(DEBUG, TAG, "resetNavigation " + section.name());
        goToSection(section);
    }

    @Override
    public void onBackPressed() {
        Logger.log(DEBUG, TAG, "onBackPressed");
        FragmentManager parentFragmentManager = getSupportFragmentManager();

        // The primary navigation fragment is the one set by showSection. Its child back stack is
        // popped before the activity's own.
        Fragment primaryFragment = getSupportFragmentManager().getPrimaryNavigationFragment();
        FragmentManager childFragmentManager = primaryFragment == null ? null : primaryFragment.getChildFragmentManager();
        if (childFragmentManager != null && childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
        } else if (parentFragmentManager.getBackStackEntryCount() > 0) {
            parentFragmentManager.popBackStack();
        } else {
            // reset navigation and back to home
            if (parentFragmentManager.findFragmentByTag(HOME.name()) == null) {
                goToSection(HOME);
            } else {
                // home section already exists, so ask to quit the app
                TextDialog.Builder.textDialog(this)
                        .withMessage(CalvazaUi.calvazaUiRetriever().getText("app.quit"))
                        .withAction(CalvazaUi.calvazaUiRetriever().getText("app.quit.action.ok"), () -> superBackPressed())
                        .withDismiss(null, RootActivity::logQuitDialogDismissed)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Runs the base back behaviour, which skips the back-stack and home checks in the override
     * above.
     */
    private void superBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(DEBUG, TAG, "onConfigurationChanged " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT"));
        applyOrientation(newConfig.orientation);
    }

    /**
     * Picks the onboarding scenes for the active section. Sections other than HOME, MAP and
     * PROGRAM get none, and PROGRAM gets its scenes only while the requested orientation is
     * portrait.
     */
    public void onboard() {
        Logger.log(DEBUG, TAG, "onboard");
        if (activeSection == HOME) {
            ManagerInjector.onboardingManager(this)
                    .addScene("onboarding.home.welcome", findViewById(R.id.onboarding_root))
                    .addScene("onboarding.home.toolbar", findViewById(R.id.onboarding_toolbar))
                    .addScene("onboarding.home.tabbar", bottomAppBarView)
                    .addScene("onboarding.home.wifi", findViewById(R.id.onboarding_root))
                    .start();
        } else if (activeSection == MAP) {
            ManagerInjector.onboardingManager(this)
                    .addScene("onboarding.map", findViewById(R.id.onboarding_map))
                    .start();
        } else if (activeSection == PROGRAM && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // highlight program sort and rotate shortcut
            ManagerInjector.onboardingManager(this)
                    .addScene("onboarding.program.sort",
                            findViewById(R.id.onboarding_program))
                    .addScene("onboarding.program.rotate",
                            findViewById(R.id.onboarding_root))
                    .addScene("onboarding.program.zoom",
                            findViewById(R.id.onboarding_root))
                    .start();
        }
    }

    public void onboardPoiDrawer() {
        Logger.log(DEBUG, TAG, "onboardPoiDrawer");

        ManagerInjector.onboardingManager(this)
                .addScene("onboarding.map.drawer",
                        findViewById(R.id.onboarding_map_drawer))
                .start();
    }

    private void handleNotifIntent(Intent intent) {
        Logger.log(DEBUG, TAG, "handleNotifIntent");

        // valueOf needs the extra to be exactly the name of a constant. Any other string throws.
        NotificationType type = NotificationType.valueOf(intent.getStringExtra("type"));

        switch (type) {
            case CNC_ORDER:
                CnCOrdersActivity.start(this, SERVICES);
                break;
            default:
                // Shows PROGRAM first so the dialog opens over the program section.
                goToSection(PROGRAM);
                // The dialog shows what the notification carries: the show, added, removed, full.
                NotificationDialog.notificationDialog(this, intent).show();
                break;
        }
    }

    /**
     * The orientation argument is unused. refreshOrientation reads the current value from the
     * manager.
     */
    private void handleOrientationChanged(int orientation) {
        refreshOrientation();
    }

    private static void logQuitDialogDismissed(DialogInterface dialog) {
        Logger.log(DEBUG, TAG, "notRefresh");
    }

    private void handleAccountClick(View view) {
        // Switches the map back from list to map before another screen opens. This only has an
        // effect while MAP is active.
        showMapList(false);

        AccountActivity.start(this, activeSection);
    }

    private void handleSearchClick(View view) {
        showMapList(false);

        SearchActivity.start(this, activeSection);
    }

    private void handleShowMapList(boolean showList) {
        Logger.log(DEBUG, TAG, "maybeShowHideFilters " + showList + " activeSection: " + activeSection);
        // Does nothing unless MAP is active and its fragment has already been added.
        if (activeSection == MAP) {
            MapFragment fragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(activeSection.name());
            if(fragment != null) {
                if (showList) {
                    fragment.showList();
                } else {
                    fragment.showMap();
                }
            }
        }
    }

    private void doRefreshCourseSteps() {
        Logger.log(DEBUG, TAG, "refreshCourseSteps");
        if (activeSection == MAP) {
            MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag(activeSection.name());
            if (mapFragment != null) {
                mapFragment.refreshCourseSteps();
            }
        }
    }

    /**
     * Example: in landscape, the right bar's translationX is 0, so it is visible. The bottom bar
     * is moved down by its full height, the content gets a right margin equal to the right bar's
     * inner width and no bottom margin, and the onboarding overlay's top margin is 64dp. In
     * portrait these are reversed, and the overlay margin is 112dp.
     */
    private void applyOrientation(int orientation) {
        Logger.log(DEBUG, TAG, "applyOrientation");
        Resources resources = getResources();
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        refreshToolbar(landscape);

        rightAppBarView.setTranslationX(landscape ? 0 : resources.getDimensionPixelSize(R.dimen.right_appbar_total_width));
        bottomAppBarView.setTranslationY(landscape ? resources.getDimensionPixelSize(R.dimen.bottom_appbar_total_height) : 0);

        // New params carry no RelativeLayout rules, only the full size and the one margin set for
        // the current orientation.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.bottomMargin = landscape ? 0 : resources.getDimensionPixelSize(R.dimen.bottom_appbar_internal_height);
        layoutParams.rightMargin = landscape ? resources.getDimensionPixelSize(R.dimen.right_appbar_internal_width) : 0;
        content.setLayoutParams(layoutParams);

        View programOnboardingOverlay = findViewById(R.id.onboarding_program);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) programOnboardingOverlay.getLayoutParams();
        params.setMargins(0, DimensionUtils.dpToPx(landscape ? 64 : 112), 0, 0);
        programOnboardingOverlay.setLayoutParams(params);

        // The program fragment is told about the orientation only if it was already created. A
        // fragment created later gets the orientation through createFragment.
        ProgramFragment programFragment = (ProgramFragment) getSupportFragmentManager().findFragmentByTag(PROGRAM.name());
        if (programFragment != null) {
            programFragment.applyOrientation(orientation);
        }
    }

    public void refreshToolbar(boolean landscape) {
        // Example: in portrait with MAP active and the map in course mode, showToolbar is false,
        // so the toolbar is GONE. The toolbar is also hidden in any landscape layout and whenever
        // COURSE is active.
        boolean showToolbar = !landscape && activeSection != COURSE && !(activeSection == MAP && MapFragment.isCourseMode());
        toolbar.setVisibility(showToolbar ? View.VISIBLE : View.GONE);
    }

    private void showSection(AppSection section) {
        Logger.log(DEBUG, TAG, "showSection " + section.name());
        // Choosing the section that is already active skips the switch, but the toolbar and
        // orientation below are still refreshed.
        if (activeSection != section) {

            if (section == PROGRAM) {
                // The filter is reset whenever PROGRAM is chosen from another section, including
                // the first visit.
                RepositoriesInjector.programRepository().setProgramFilter(ProgramFilter.ALL);
            }

            if (section.isExternal()) {
                // show external link dialog
                bottomAppBarView.select(activeSection, false);
                rightAppBarView.select(activeSection, false);
                TextDialog.Builder.externalLinkKeyDialog(this, section.externalUrlKey()).create().show();
            } else {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment oldFragment = activeSection == null ? null : fragmentManager.findFragmentByTag(activeSection.name());
                // Looked up by the section-name tag used in add below. A hit reuses the hidden
                // fragment with its state, and a miss creates a new one.
                Fragment currentFragment = fragmentManager.findFragmentByTag(section.name());
                boolean backstackEmpty = currentFragment == null;
                if (backstackEmpty) {
                    currentFragment = section.createFragment(getResources().getConfiguration().orientation);
                }
                Logger.log(DEBUG, TAG, "Switching from " + (activeSection == null ? "NOTHING" : activeSection.name()) + " to " + section);

                activeSection = section;

                // Runs after activeSection is assigned, because the permission check reads it.
                askForPermissions();

                // notify is false here because this method is the listener, and notifying would
                // call it again.
                bottomAppBarView.select(activeSection, false);
                rightAppBarView.select(activeSection, false);

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                if (oldFragment != null) {
                    transaction.hide(oldFragment);
                }

                if (backstackEmpty) {
                    transaction.add(R.id.root_content, currentFragment, section.name());
                } else {
                    transaction.show(currentFragment);
                }
                // The primary navigation fragment is what onBackPressed uses to find the child
                // back stack. Committing with allowed state loss avoids the exception a commit
                // would throw after the state has been saved.
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .setPrimaryNavigationFragment(currentFragment)
                        .commitAllowingStateLoss();

                onboard();

                showMapList(false);

                // refresh course after map has been updated, if needed
                refreshCourseSteps();
            }
        }
        refreshToolbar(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        refreshOrientation();
    }

    private void refreshCourseSteps() {
        bottomAppBarView.post(this::doRefreshCourseSteps);
    }

    private void refreshOrientation() {
        Logger.log(DEBUG, TAG, "refreshOrientation");
        // Only PROGRAM follows the device orientation that the manager reports. Every other
        // section is locked to portrait.
        this.requestedOrientation = activeSection == PROGRAM ? orientationManager.getCurrentScreenOrientation() : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(this.requestedOrientation);
    }

    private void askForPermissions() {
        Logger.log(DEBUG, TAG, "askForPermissions");
        // Location is requested only for MAP and COURSE, and only while it is not granted. A
        // denial is not handled here, so the next visit to either section asks again.
        if ((activeSection == MAP || activeSection == COURSE)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionRequest.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }
}
