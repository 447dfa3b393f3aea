/*
 * Shows the intro video and, when needed, the user setup screen inside splash_content, and covers
 * them with the loading and background views while work runs. The Calvaza update, the store update
 * check, the config fetch and the one-second delay run as Rx subscriptions through RxInjector
 * schedulers. The program step instead waits for a ProgramManager broadcast caught by
 * programReceiver. A failed program load shows an error dialog whose action re-registers the
 * receiver and reruns that step. The season-open result reached along the way is passed to the
 * screen opened by exit.
 */
package com.bratero.android.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.config.AppConfig;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.user.UserData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.managers.program.ProgramManager;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.livetranslate.LiveTranslateListActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.user.UserSetupFragment;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.ui.CalvazaUiRetriever;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs startup in SplashStep order: each step's handler calls setStep for the next one, and READY
 * opens the next screen. The intro video and the Calvaza update run at the same time, and PROFILE
 * starts only after both have finished.
 */
public class SplashActivity extends AppCompatActivity implements SplashVideoFragment.OnVideoEndedListener,
        UserSetupFragment.OnUserSetupCompletedListener {

	private static final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Length in milliseconds of the crossfade that loadFragment plays when animate is true; all
	 * three alpha animators share it.
	 */
	private static final int ANIM_DURATION_MS = 250;

	/**
	 * Fragment now shown in splash_content, or null after hideFragment, so a second hideFragment
	 * runs no transaction.
	 */
	private Fragment currentFragment;
	/**
	 * content holds the fragments, and loading and background cover it between steps; hideFragment
	 * and loadFragment switch their visibility and alpha.
	 */
	private View content;
	private View background;
	private View loading;
	/**
	 * calvazaReady and videoEnded gate the move to PROFILE. Whichever becomes true second triggers
	 * it.
	 */
	private boolean calvazaReady;
	private boolean videoEnded;

	/**
	 * Taken from the "DEEPLINK" boolean extra in onCreate, and stays false when the intent has no
	 * extras.
	 */
	private boolean isFromDeeplLink = false;

	/**
	 * The step applyStep runs. onCreate sets CALVAZA again explicitly, which is what starts the
	 * chain.
	 */
	private SplashStep step = SplashStep.CALVAZA;
	/**
	 * When true on a non-stage build, exit opens AdvertisementActivity instead of RootActivity.
	 */
	private boolean showAd = false;
	/**
	 * Season-open flag set by checkIfOpen and handed to the next screen by exit. It stays false
	 * until a program is loaded.
	 */
	private boolean open = false;
	/**
	 * The update, update check, config fetch and delay still running, cancelled in onDestroy.
	 */
	private final CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

		// DEEPLINK
		Bundle inBundle = getIntent().getExtras();
		if (inBundle != null) {
			isFromDeeplLink = inBundle.getBoolean("DEEPLINK");
		}

		setContentView(R.layout.splash);
		content = findViewById(R.id.splash_content);
		background = findViewById(R.id.splash_background);
		loading = findViewById(R.id.splash_loading);
		// The loading view shows until loadPlayer swaps in the video fragment without animation.
		loading.setVisibility(View.VISIBLE);
		// The receiver unregisters itself on its first broadcast, and hands a failed update (the
		// error extra) to programErrorReceiver. onDestroy unregisters both in case neither fired.
		BroadcastUtils.register(ProgramManager.ACTION_PROGRAM_UPDATED, programReceiver);

		setStep(SplashStep.CALVAZA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

		BroadcastUtils.unregister(programReceiver);
		BroadcastUtils.unregister(programErrorReceiver);
		// Unsubscribing stops pending callbacks, such as the delayed video end or a config result,
		// from calling setStep once the activity is gone.
		subscriptions.unsubscribe();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sent on every resume, so returning from the store opened by the update dialog counts as
		// another view.
		ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_SPLASH);
	}

	@Override
	public void onUserSetupCompleted() {
		Logger.log(Logger.Level.DEBUG, TAG, "onUserConfigCompleted");

		// Removes the setup fragment and brings back the loading screen while the update check
		// runs.
		hideFragment();
		setStep(SplashStep.APP_UPDATE);
	}

	@Override
	public void onVideoEnded() {
		Logger.log(Logger.Level.DEBUG, TAG, "onVideoEnded");

		hideFragment();
		// The one-second delay keeps the loading screen up between the video and the next step, and
		// the video counts as ended only after it. If Calvaza is not ready yet, checkCalvazaFiles
		// moves on when it completes.
		delayThen(() -> {
			videoEnded = true;
			proceedIfCalvazaReady();
		});
	}

	private void setStep(@NonNull SplashStep step) {
		Logger.log(Logger.Level.DEBUG, TAG, "setStep " + step.name());

		// The step is stored before applyStep reads it. Each handler's completion calls setStep
		// again, so the chain advances one step per callback.
		this.step = step;
		applyStep();
	}

	private void applyStep() {
		Logger.log(Logger.Level.DEBUG, TAG, "applyStep " + step.name());

		switch (step) {
			case CALVAZA: {
				// The video fragment is loaded first so it plays while the Calvaza update runs in
				// the background.
				loadPlayer();
				initCalvaza();
				break;
			}
			case PROFILE: {
				initProfile();
				break;
			}
			case APP_UPDATE: {
				checkAppUpdate();
				break;
			}
			case APP_CONFIG: {
				fetchAppConfig();
				break;
			}
			case PROGRAM: {
				// Only starts the manager. The move to READY comes from programReceiver, through
				// checkIfOpen.
				startProgram();
				break;
			}
			case READY: {
				exit();
				break;
			}
		}
	}

	private void loadPlayer() {
		Logger.log(Logger.Level.DEBUG, TAG, "loadPlayer");

		loadFragment(SplashVideoFragment.splashVideoFragment(), false);
	}

	/**
	 * Restores the covering views and removes the fragment. commitAllowingStateLoss lets the
	 * removal go through even if a callback arrives after the activity state has been saved.
	 */
	private void hideFragment() {
		loading.setVisibility(View.VISIBLE);
		background.setVisibility(View.VISIBLE);
		content.setVisibility(View.GONE);

		if (currentFragment != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.remove(currentFragment)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.commitAllowingStateLoss();
		}

		currentFragment = null;
	}

	/**
	 * Replaces whatever sits in splash_content. With animate, the fragment fades in over the
	 * loading views in 250 ms. Without it, the switch is instant, which is how the video appears.
	 */
	private void loadFragment(Fragment fragment, boolean animate) {
		currentFragment = fragment;

		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.splash_content, currentFragment)
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.commitAllowingStateLoss();

		if (animate) {
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(content, "alpha", 1f),
					ObjectAnimator.ofFloat(loading, "alpha", 0f),
					ObjectAnimator.ofFloat(background, "alpha", 0f)
			);
			set.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);

					content.setVisibility(View.VISIBLE);
					content.setAlpha(0f);
					loading.setAlpha(1f);
					background.setAlpha(1f);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					loading.setVisibility(View.GONE);
					background.setVisibility(View.GONE);
					content.setAlpha(1f);
					// Alpha goes back to 1 after the views are hidden. Otherwise a later
					// hideFragment would make them visible but still fully transparent.
					loading.setAlpha(1f);
					background.setAlpha(1f);
				}

			});
			set.setDuration(ANIM_DURATION_MS);
			set.start();
		} else {
			content.setVisibility(View.VISIBLE);
			loading.setVisibility(View.GONE);
			background.setVisibility(View.GONE);
		}
	}

	private void initCalvaza() {
		Logger.log(Logger.Level.DEBUG, TAG, "initCalvaza");

		// CALVAZA
		CalvazaData.dbConnectionManager().refreshConnection();

		// onErrorComplete turns a failed update into completion, so checkCalvazaFiles runs either
		// way and the file check alone decides whether startup goes on.
		subscriptions.add(CalvazaManifest.getUpdater().toCompletable()
				.onErrorComplete()
				.compose(RxInjector.completableSchedulers())
				.subscribe(this::checkCalvazaFiles));
	}

	private void checkCalvazaFiles() {

		// Tests pour vérifier la présence des fichiers nécessaires au manager
		File fManifest = CalvazaManifest.getManifestFileProvider().get();
		File fSetting = CalvazaManifest.getSettingsFileProvider().get();
		File fToursql = CalvazaManifest.getToursqlFileProvider().get();
		File fAssetDef = CalvazaManifest.getAssetDefinitionProvider().get();


		// All four Calvaza files must exist. If any is missing, the activity shows a toast and
		// finishes, so PROFILE never starts.
		if (fManifest.exists()
				&& fSetting.exists()
				&& fToursql.exists()
				&& fAssetDef.exists()) {
			CalvazaUi.jsonMetadata().refresh();
			// Example: if the update completes at 3 s and the video ends at 5 s, PROFILE starts at
			// 6 s from the delayed video callback. If the update completes at 8 s instead, PROFILE
			// starts here.
			calvazaReady = true;

			if (videoEnded) {
				setStep(SplashStep.PROFILE);
			}
		} else {
			String error = CalvazaUi.calvazaUiRetriever().getText("route.error");

			if (error == null) {
				// Used when the Calvaza text for route.error returns null.
				error = "There seems to be an error, please try again in a moment";
			}

			Toast.makeText(this, error, Toast.LENGTH_LONG).show();

			finish();
		}
	}

	private void proceedIfCalvazaReady() {
		// Called only from the video side after its delay. The Calvaza side checks videoEnded
		// itself in checkCalvazaFiles.
		if (calvazaReady) {
			setStep(SplashStep.PROFILE);
		}
	}

	private void initProfile() {
		Logger.log(Logger.Level.DEBUG, TAG, "initProfile");

		UserData userData = RepositoriesInjector.userRepository().getUser();
		String locale = RepositoriesInjector.localeRepository().getSavedLocale();
		// Setup is shown when either value is missing. For example, a saved locale with a null
		// profile still loads UserSetupFragment, and the flow then waits for onUserSetupCompleted.
		boolean localeRequired = locale == null;
		boolean profileRequired = userData == null || userData.getProfile() == null;

		Logger.log(Logger.Level.DEBUG, TAG, "need locale: " + localeRequired);
		Logger.log(Logger.Level.DEBUG, TAG, "need profile: " + profileRequired);

		if (localeRequired || profileRequired) {
			loadFragment(UserSetupFragment.userSetupFragment(), true);
		} else {
			setStep(SplashStep.APP_UPDATE);
		}
	}

	private void checkAppUpdate() {
		Logger.log(Logger.Level.DEBUG, TAG, "checkAppUpdate");

		// A failed check goes to skipAppUpdate, so an unreachable store never blocks startup.
		subscriptions.add(ManagerInjector.storeManager(this)
				.hasAvailableUpdate()
				.compose(RxInjector.singleSchedulers())
				.subscribe(
						this::handleUpdateAvailable,
						this::skipAppUpdate
				));
	}

	private void handleUpdateAvailable(Boolean available) {
		// Only the cancel button continues to APP_CONFIG. The update button opens the store and
		// leaves the step at APP_UPDATE.
		if (available) {
			// Cancelling the update dialog moves on to the config step
			showUpdateDialog(() -> goToAppConfigIfActive());
		} else {
			setStep(SplashStep.APP_CONFIG);
		}
	}

	private void skipAppUpdate(Throwable error) {
		setStep(SplashStep.APP_CONFIG);
	}

	private void fetchAppConfig() {
		Logger.log(Logger.Level.DEBUG, TAG, "fetchAppConfig");

		// On error, skipAppConfig moves to PROGRAM without calling setConfig, so the config
		// repository keeps whatever it already held.
		subscriptions.add(ApiInjector.configApi()
				.getConfig()
				.compose(RxInjector.singleSchedulers())
				.subscribe(
						this::storeConfig,
						this::skipAppConfig
				));
	}

	private void storeConfig(AppConfig config) {
		RepositoriesInjector.configRepository().setConfig(config);
		setStep(SplashStep.PROGRAM);
	}

	private void skipAppConfig(Throwable error) {
		setStep(SplashStep.PROGRAM);
	}

	private void startProgram() {
		Logger.log(Logger.Level.DEBUG, TAG, "startProgram");

		ManagerInjector.programManager().start();
	}

	private void checkIfOpen() {
		Logger.log(Logger.Level.DEBUG, TAG, "checkIfOpen");

		Program program = RepositoriesInjector.programRepository().getProgram();

		// A missing program stops the manager and shows the retry dialog instead of continuing.
		if (program == null) {
			ManagerInjector.programManager().stop();
			apiFetchError();
		} else {
			// Compares the current time, from a Calendar built with Locale.FRANCE, against the
			// program's season.
			open = program.isSeasonOpenFor(Calendar.getInstance(Locale.FRANCE).getTime());

			setStep(SplashStep.READY);
		}
	}

	private void delayThen(@NonNull Runnable runnable) {
		// Runs the runnable after one second. The subscription is kept in subscriptions so
		// onDestroy cancels it.
		subscriptions.add(Completable
				.timer(1, TimeUnit.SECONDS)
				.compose(RxInjector.completableSchedulers())
				.subscribe(runnable::run));
	}

	public void checkAdvertisement() {
		Logger.log(Logger.Level.DEBUG, TAG, "checkAdvertisement");
	}

	public void apiFetchError() {
		Logger.log(Logger.Level.DEBUG, TAG, "error");

		CalvazaUiRetriever calvazaUiRetriever = CalvazaUi.calvazaUiRetriever();

		// The message joins the connection title and timeout texts. The dialog's only action
		// reruns the program step through retryProgramStep.
		TextDialog.Builder
				.textDialog(this)
				.withMessage(calvazaUiRetriever.getText("error.connection.title") +
						"</br>" +
						calvazaUiRetriever.getText("error.connection.timeout"))
				.withAction(calvazaUiRetriever.getText("error.connection.action.settings"), () -> retryProgramStep())
				.create()
				.show();
	}

	public void exit() {
		Logger.log(Logger.Level.DEBUG, TAG, "exit");

		// Stage builds always open LiveTranslateListActivity, ignoring showAd and open. finish
		// then takes the splash off the back stack in every branch.
		if (BuildUtils.isStage()) {
			LiveTranslateListActivity.start(this, null);
		} else if (showAd) {
			AdvertisementActivity.start(this, open);
		} else {
			RootActivity.start(this, open);
		}
		finish();
	}

	private void showUpdateDialog(@NonNull Runnable runnable) {
		Logger.log(Logger.Level.DEBUG, TAG, "showUpdateDialog");

		CalvazaUiRetriever calvazaUiRetriever = CalvazaUi.calvazaUiRetriever();

		new AlertDialog.Builder(this)
				.setTitle(calvazaUiRetriever.getText("app.update.alert.title"))
				.setMessage(calvazaUiRetriever.getText("app.update.alert.message"))
				.setPositiveButton(calvazaUiRetriever.getText("app.update.alert.action.update"),
								   (d, w) -> openStoreFromUpdateDialog(d, w))
				.setNegativeButton(calvazaUiRetriever.getText("app.update.alert.action.cancel"),
								   (d, w) -> runUpdateDialogAction(runnable, d, w))
				.create()
				.show();
	}

	private static void runUpdateDialogAction(Runnable runnable, DialogInterface dialog, int which) {
		runnable.run();
	}

	private void openStoreFromUpdateDialog(DialogInterface dialog, int which) {
		ManagerInjector.storeManager(this).openFrom(this);
	}

	// Broadcast receivers

	private final BroadcastReceiver programReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first means a second broadcast cannot start another check. Only
			// retryProgramStep registers it again.
			BroadcastUtils.unregister(programReceiver);
			if (intent.hasExtra(ProgramManager.EXTRA_PROGRAM_UPDATE_ERROR)) {
				programErrorReceiver.onReceive(context, intent);
				return;
			}
			checkIfOpen();
		}

	};

	private final BroadcastReceiver programErrorReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			BroadcastUtils.unregister(programErrorReceiver);
			// The manager is stopped before the dialog appears, so the retry's startProgram call
			// begins from a stopped manager.
			ManagerInjector.programManager().stop();

			apiFetchError();
		}
	};

	private void goToAppConfigIfActive() {
		// The cancel click can arrive after the activity has started finishing. This guard keeps a
		// config fetch from starting then.
		if (!isFinishing() && !isDestroyed()) {
			setStep(SplashStep.APP_CONFIG);
		}
	}

	private void retryProgramStep() {
		// The receiver went with the failed update's broadcast.
		BroadcastUtils.register(ProgramManager.ACTION_PROGRAM_UPDATED, programReceiver);
		setStep(SplashStep.PROGRAM);
	}

	/**
	 * Declared in the order the steps run, and each constant has one case in applyStep.
	 */
	public enum SplashStep {
		CALVAZA,
		PROFILE,
		APP_UPDATE,
		APP_CONFIG,
		PROGRAM,
		READY
	}

}
