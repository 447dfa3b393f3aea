/*
 * Player screen for live subtitles. On creation it loads the POI for the header and blurred
 * background, resets the service's tracks and downloads the live-translate files, sending beacon
 * configs to PdfBeaconService and subtitle files to LiveSubtitlesService. When the download
 * completes it shows a waiting view and binds to that service. Once connected, it joins the
 * session and listens for broadcasts that fade the subtitles in, fade them out or close the
 * screen, while the subtitle text arrives through a separate broadcast. Download errors become
 * codes that open a dialog, whose button fixes the cause or recreates the activity to retry.
 */
package com.bratero.android.ui.livetranslate;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import at.favre.lib.dali.Dali;

import com.google.common.primitives.Ints;
import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.beacons.PdfBeaconService;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.data.livetranslate.LiveTranslateFileType;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.livetranslate.exceptions.DisabledBluetoothException;
import com.bratero.android.core.livetranslate.exceptions.DisabledLocationException;
import com.bratero.android.core.livetranslate.exceptions.NotConnectedToPdfWiFiException;
import com.bratero.android.core.livetranslate.exceptions.NotEnoughSpaceException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedBluetoothScanException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedLocationException;
import com.bratero.android.core.livetranslate.players.SubtitlesLivePlayer;
import com.bratero.android.ui.common.ThresholdOrientationManager;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import rx.Subscription;

public class LiveSubtitlesActivity extends SecondLevelNavigationActivity implements ServiceConnection {
	// region CONSTANTS

	private static final String TAG = "LiveSubtitlesActivity";

	/**
	 * Length of both fades in setLoading, in milliseconds.
	 */
	private static final int ANIM_DURATION_MS = 350;

	/**
	 * Produced by onSubtitlesError. handleLiveTranslateResult shows a dialog only for these seven
	 * values; any other code shows nothing.
	 */
	public static final int RC_ERROR_SSID = 100;
	public static final int RC_NOT_ENOUGH_SPACE = 101;
	public static final int RC_DEFAULT_ERROR = 102;
	public static final int RC_DISABLED_BLUETOOTH = 103;
	public static final int RC_DISABLED_LOCATION = 104;
	public static final int RC_UNAUTHORIZED_LOCATION = 105;
	public static final int RC_UNAUTHORIZED_BLUETOOTH_SCAN = 106;

	// endregion

	// region FIELDS

	private AppCompatTextView subtitlesView;

	/**
	 * Set by onPoiLoaded and passed to PdfBeaconService when a beacon config arrives, so it is
	 * null until the POI request has returned.
	 */
	private String title;
	/**
	 * The POI picture is kept so that loadBackground can load it again after a configuration
	 * change.
	 */
	private String poiPicture;
	private View loadingView;
	private ProgressBar loadingProgressBar;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; onDestroy calls leave on it
	 * only when it is non-null.
	 */
	private LiveSubtitlesService service;
	/**
	 * Download subscription, which both finish and onDestroy cancel.
	 */
	private Subscription subscription;
	/**
	 * POI request, which only onDestroy cancels.
	 */
	private Subscription poiSubscription;
	private ThresholdOrientationManager orientationManager;
	/**
	 * The launcher is registered in a field initializer because the Activity Result API requires
	 * registration before the activity reaches STARTED.
	 */
	private final ActivityResultLauncher<String> locationPermissionLauncher = registerForActivityResult(
		new ActivityResultContracts.RequestPermission(), this::onLocationPermissionResult);
	/**
	 * Becomes true only in onServiceConnected and false again in onDestroy. It stops bind from
	 * binding twice and lets onDestroy unregister and unbind only after a real connection.
	 */
	public boolean bound = false;

	// endregion

	// region LAUNCHER METHODS

	private void onLocationPermissionResult(Boolean granted) {
		if (granted) {
			// recreate reruns onCreate, so the download and its permission checks start again with
			// the new grant.
			this.recreate();
		}
	}

	/**
	 * Permission request for Android >= 31. A grant reruns the checks, as for location.
	 */
	private final ActivityResultLauncher<String> bluetoothScanPermissionLauncher = registerForActivityResult(
		new ActivityResultContracts.RequestPermission(), this::onLocationPermissionResult);

	ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(
		new ActivityResultContracts.StartActivityForResult(), this::onEnableBluetoothResult);

	/**
	 * Whatever the user chose in the system prompt, the activity is recreated so that the download
	 * reruns and checks the Bluetooth state afresh.
	 */
	private void onEnableBluetoothResult(ActivityResult result) {
		if (result.getResultCode() == Activity.RESULT_OK) {
			this.recreate();
		} else {
			this.recreate();
		}
	}

	private final ActivityResultLauncher<String> bluetoothRcPermissionLauncher = registerForActivityResult(
		new ActivityResultContracts.RequestPermission(), this::onBluetoothPermission);

	/**
	 * This is the middle step of enabling Bluetooth on Android 12 and later. The system enable
	 * prompt is shown only after BLUETOOTH_CONNECT is granted, and a refusal leaves the screen as
	 * it is.
	 */
	private void onBluetoothPermission(Boolean granted) {
		if (granted) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableBluetoothLauncher.launch(enableBtIntent);
		}
	}


	// endregion

	// region PRIVATE METHODS

	private void onBackClicked(@SuppressWarnings("unused") View v) {
		// The back click is reported under the player screen's analytics label before the screen
		// closes.
		ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
												AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_PLAYER.label());
		// This calls the overridden finish below, which also sends ACTION_LEAVE to the service.
		finish();
	}


	private void onPoiLoaded(@NonNull PoiData poi) {
		// The picture is stored first because loadBackground reads the field rather than taking an
		// argument.
		poiPicture = poi.getPicture();
		loadBackground();
		// The title is kept for beacon configs that arrive after this point.
		title = poi.getTitle();
		((TextView) findViewById(R.id.live_subtitles_title)).setText(HtmlUtils.htmlToSpanned(title));
		((TextView) findViewById(R.id.live_subtitles_badge)).setText(poi.getIconText());
	}

	/**
	 * Runs for each downloaded file. A beacon config starts PdfBeaconService with a file URI and
	 * the POI title, and a subtitle file goes to LiveSubtitlesService as ACTION_LOAD. Other file
	 * types are ignored.
	 */
	private void handleLoadedFile(@NonNull LiveTranslateFile file) {
		if (file.getType() == LiveTranslateFileType.TYPE_BEACON_CONFIG) {
			PdfBeaconService.start(this, Uri.fromFile(file.getFile()), title);
		} else if (file.getType() == LiveTranslateFileType.TYPE_SUBTITLES) {
			// Uri.parse on a bare absolute path gives a URI with no scheme, unlike the file URI
			// made by Uri.fromFile for beacons.
			LiveSubtitlesService.sendLiveSubtitlesCommand(this, LiveService.ACTION_LOAD,
					Uri.parse(file.getFile().getAbsolutePath()));
		}
	}

	/**
	 * Builds the error dialog for a code from onSubtitlesError. The message text depends on the
	 * code, and the button defaults to a settings label, which becomes an activate label for
	 * disabled Bluetooth or location and a grant label for missing permissions. For example, code
	 * 103 shows the connection-error title, a newline and the Bluetooth-disabled text, with an
	 * activate button that calls onErrorAction(103).
	 */
	@SuppressLint("MissingPermission")
	private void handleLiveTranslateResult(int code) {
		Logger.log(Logger.Level.DEBUG, TAG, "handleLiveTranslateResult " + code);
		String message = null;
		String action = CalvazaUi.calvazaUiRetriever().getText("error.connection.action.settings");
		if (code == RC_ERROR_SSID) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.wifi");
		} else if (code == RC_NOT_ENOUGH_SPACE) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.freespace");
		} else if (code == RC_DEFAULT_ERROR) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.download");
		} else if (code == RC_DISABLED_BLUETOOTH) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.bluetooth.disabled");
			action = CalvazaUi.calvazaUiRetriever().getText("error.connection.action.activate");
		} else if (code == RC_DISABLED_LOCATION) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.location.disabled");
			action = CalvazaUi.calvazaUiRetriever().getText("error.connection.action.activate");
		} else if (code == RC_UNAUTHORIZED_LOCATION) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.location.unauthorised");
			action = CalvazaUi.calvazaUiRetriever().getText("error.connection.action.grant");
		} else if (code == RC_UNAUTHORIZED_BLUETOOTH_SCAN) {
			message = CalvazaUi.calvazaUiRetriever().getText("live-translate.error.bluetooth_scan.unauthorised");
			action = CalvazaUi.calvazaUiRetriever().getText("error.connection.action.grant");
		}

		if (message != null) {
			message = CalvazaUi.calvazaUiRetriever().getText("error.connection.title")
					+ "\n"
					+ message;
			// The lambda captures code, so the button runs the recovery that matches this error.
			TextDialog.Builder.textDialog(this).withMessage(message)
					.withAction(action, () -> onErrorAction(code)).create().show();
		}
	}

	/**
	 * Recovery for the dialog button. Disabled Bluetooth on Android 12 and later goes through the
	 * BLUETOOTH_CONNECT request, then the enable prompt, then recreate, while older versions open
	 * the enable prompt and close this screen. Disabled location opens the location settings and
	 * also closes the screen. A missing permission starts the matching request, whose grant
	 * recreates the screen. SSID, space and download errors recreate at once, which restarts the
	 * download from onCreate.
	 */
	private void onErrorAction(int code) {
		if (code == RC_DISABLED_BLUETOOTH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				bluetoothRcPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
			} else {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Plain startActivity is used here, so no result comes back, and the screen
				// finishes instead of waiting.
				startActivity(enableBtIntent);
				finish();
			}
		} else if (code == RC_DISABLED_LOCATION) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(intent);
			finish();
		} else if (code == RC_UNAUTHORIZED_LOCATION) {
			// Only fine location is requested, and a grant recreates the activity.
			locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
		} else if (code == RC_UNAUTHORIZED_BLUETOOTH_SCAN) {
			// Below API 31 this error is never raised: the scan needs no runtime permission there.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				bluetoothScanPermissionLauncher.launch(Manifest.permission.BLUETOOTH_SCAN);
			}
		} else {
			this.recreate();
		}
	}

	/**
	 * Logs the error, then maps each known exception type to its code in this order, with
	 * RC_DEFAULT_ERROR for anything else. Because the checks use instanceof, a subclass of one of
	 * these exceptions gets its parent's code.
	 */
	private void onSubtitlesError(@NonNull Throwable throwable) {
		Logger.logError(TAG, "onError", throwable);
		if (throwable instanceof NotConnectedToPdfWiFiException) {
			handleLiveTranslateResult(RC_ERROR_SSID);
		} else if (throwable instanceof NotEnoughSpaceException) {
			handleLiveTranslateResult(RC_NOT_ENOUGH_SPACE);
		} else if (throwable instanceof DisabledBluetoothException) {
			handleLiveTranslateResult(RC_DISABLED_BLUETOOTH);
		} else if (throwable instanceof DisabledLocationException) {
			handleLiveTranslateResult(RC_DISABLED_LOCATION);
		} else if (throwable instanceof UnauthorizedLocationException) {
			handleLiveTranslateResult(RC_UNAUTHORIZED_LOCATION);
		} else if (throwable instanceof UnauthorizedBluetoothScanException) {
			handleLiveTranslateResult(RC_UNAUTHORIZED_BLUETOOTH_SCAN);
		} else {
			handleLiveTranslateResult(RC_DEFAULT_ERROR);
		}
	}

	private void bind() {
		Logger.log(Logger.Level.DEBUG, TAG, "bind");

		if (!bound) {
			Intent i = new Intent(this, LiveSubtitlesService.class);
			// BIND_AUTO_CREATE creates LiveSubtitlesService for this binding if it isn't running,
			// and the connection arrives later in onServiceConnected.
			bindService(i, this, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Completion handler of the download. The progress bar is hidden, the waiting view is shown
	 * and the subtitles fade out until the service broadcasts ACTION_STARTING.
	 */
	private void showLoadingAndBind() {
		loadingProgressBar.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		setLoading(true);
		bind();
	}

	/**
	 * Sets the requested orientation to whatever the orientation manager currently reports.
	 */
	private void applyOrientation(int orientation) {
		setRequestedOrientation(orientationManager.getCurrentScreenOrientation());
	}

	private void loadBackground() {
		Logger.log(Logger.Level.DEBUG, TAG, "loadBackground");
		ImageView background = findViewById(R.id.live_subtitles_background);
		// The background is filled from poiPicture. Dali then live-blurs that image into the blur
		// view, scaled down by a factor of 2 and blurred with radius 8.
		PicassoInjector.picassoSafeLoad(poiPicture).fit().centerCrop().into(background);
		View blurTargetView = findViewById(R.id.live_subtitles_blur);
		Dali.create(this).liveBlur(background, blurTargetView).downScale(2).blurRadius(8).assemble(true).updateBlurView();
	}

	/**
	 * Cross-fades over ANIM_DURATION_MS. True fades the subtitles to 0 and the waiting view to 1,
	 * and false does the reverse. Each animator starts from the view's current alpha, so repeating
	 * a call with the same flag changes nothing visible.
	 */
	private void setLoading(boolean loading) {
		Logger.log(Logger.Level.VERBOSE, TAG, "setLoading " + loading);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(subtitlesView, "alpha", loading ? 0F : 1F),
			ObjectAnimator.ofFloat(loadingView, "alpha", loading ? 1F : 0F)
		);
		set.setDuration(ANIM_DURATION_MS).start();
	}

	public static void start(@NonNull Context context) {
		// The intent is built by SharedHelpers.loggedIntent and limited to this app's own package.
		context.startActivity(
			SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, LiveSubtitlesActivity.class)
				.setPackage(context.getPackageName()));
	}

	// endregion

	// region OVERRIDDEN METHODS

	// region ACTIVITY LIFECYCLE

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
		setContentView(R.layout.live_subtitles);

		// 2 = top side
		Insetter.Builder inset = Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP);
		// The same top-margin inset goes on the back button and the blur view, so both sit clear
		// of the status bar.
		for (int id : Ints.asList(R.id.live_subtitles_back, R.id.live_subtitles_blur)) {
			inset.applyToView(findViewById(id));
		}

		findViewById(R.id.live_subtitles_back).setOnClickListener(this::onBackClicked);

		// The views are looked up before the subscriptions start, because their callbacks and
		// setLoading use these fields.
		subtitlesView = findViewById(R.id.live_subtitles_content);
		loadingProgressBar = findViewById(R.id.live_file_loading);
		loadingView = findViewById(R.id.live_subtitles_wait);


		// The POI id comes from the live-translate repository, and a failure is only logged, which
		// leaves the header and background unset.
		poiSubscription = RepositoriesInjector.poiDataRepository().getFullPoi(LiveTranslateInjector.liveTranslateRepository().getPoiId())
							.compose(RxInjector.observableSchedulers())
							.subscribe(this::onPoiLoaded, throwable -> Logger.logError(TAG, "getFullPoi", throwable));
		// Sent before the download is subscribed, so it is issued ahead of any ACTION_LOAD from
		// this run.
		LiveSubtitlesService.sendLiveSubtitlesCommand(this, LiveService.ACTION_RESET_TRACKS);
		// Kept so that finish and onDestroy can unsubscribe it. onNext handles each file, onError shows a
		// dialog, and onCompleted binds the service.
		subscription = LiveTranslateInjector.subtitlesLiveDownloader().download()
								.compose(RxInjector.observableSchedulers())
							.subscribe(this::handleLoadedFile, this::onSubtitlesError,
									 this::showLoadingAndBind);

		// Subtitle text arrives through BroadcastUtils, separately from the service-state receiver
		// registered on connection.
		BroadcastUtils.register(SubtitlesLivePlayer.ACTION_SUBTITLES_UPDATED, subtitleUpdatedReceiver);

		// Started here and stopped in onDestroy, and every change it reports goes to
		// applyOrientation.
		orientationManager = ThresholdOrientationManager.Builder
			.thresholdOrientationManager(this)
			.withListener(this::applyOrientation)
			.build();
		orientationManager.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
		// Teardown cancels both subscriptions and stops orientation tracking and the subtitle
		// broadcast. It unbinds only after a real connection, tells any connected service to leave
		// and stops the beacon service.
		if (null != subscription) {
			subscription.unsubscribe();
		}
		if (null != poiSubscription) {
			poiSubscription.unsubscribe();
		}
		orientationManager.stop();
		BroadcastUtils.unregister(subtitleUpdatedReceiver);
		if (bound) {
			bound = false;
			// One unregisterReceiver call removes all three filters that onServiceConnected
			// registered for this receiver.
			unregisterReceiver(receiver);
			unbindService(this);
		}
		if (service != null) {
			service.leave();
		}
		PdfBeaconService.stop(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screen-view analytics is sent on every resume, tagged with the current POI id.
		ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_PLAYER,
												LiveTranslateInjector.liveTranslateRepository().getPoiId());
	}

	@Override
	public void finish() {
		Logger.log(Logger.Level.DEBUG, TAG, "finish");
		// Every exit passes through here, including the back button and ACTION_KILLING.
		// ACTION_LEAVE is sent as a started command, so it reaches the service whether or not the
		// activity is bound. The download is then cancelled so that no more files are handled.
		startService(new Intent(this, LiveSubtitlesService.class).setAction(LiveService.ACTION_LEAVE));
		if (null != subscription) {
			subscription.unsubscribe();
		}
		super.finish();
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log(Logger.Level.DEBUG, TAG, "onConfigurationChanged " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT"));
		// This callback runs only for changes the activity handles itself, so the background is
		// reloaded to fit the crop and blur to the new size.
		loadBackground();
	}

	// endregion

	// region SERVICECONNECTION

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		Logger.log(Logger.Level.DEBUG, TAG, "onServiceConnected");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to the
			// receiver.
			androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STARTING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
			androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STOPPING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
			androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_KILLING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
		} else {
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STARTING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
			androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STOPPING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
			androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_KILLING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		// The receivers are registered before join, so state broadcasts are heard from that point
		// on.
		service = ((LiveSubtitlesService.LiveSubtitlesServiceBinder) iBinder).getService();
		service.join();
		bound = true;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Logger.log(Logger.Level.DEBUG, TAG, "onServiceDisconnected");
		// Only the reference is dropped: bound stays true, so onDestroy still unregisters and
		// unbinds.
		service = null;
	}

	// endregion

	// region BROADCAST RECEIVERS

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored, and KILLING closes the screen through the overridden
			// finish, which also sends ACTION_LEAVE.
			if (LiveService.ACTION_STARTING.equals(intent.getAction())) {
				setLoading(false);
			} else if (LiveService.ACTION_STOPPING.equals(intent.getAction())) {
				setLoading(true);
			} else if (LiveService.ACTION_KILLING.equals(intent.getAction())) {
				finish();
			}
		}
	};

	private final BroadcastReceiver subtitleUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each update replaces the whole displayed text with this extra's content.
			String segment = intent.getStringExtra(SubtitlesLivePlayer.EXTRA_SUBTITLES_CONTENT);
			updateSubtitles(segment);
		}
	};

	// endregion

	// region SUBTITLES

	private void updateSubtitles(String segment) {
		Logger.log(Logger.Level.DEBUG, TAG, "updateSubtitles [" + segment + "]");
		// The segment is turned into display text by HtmlUtils.htmlToTrimmedSpanned and replaces
		// the previous one.
		subtitlesView.setText(HtmlUtils.htmlToTrimmedSpanned(segment));
	}

	// endregion

	// endregion
}
