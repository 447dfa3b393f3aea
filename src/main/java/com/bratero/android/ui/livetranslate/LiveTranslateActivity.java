/*
 * Runs the live translation player screen. On creation it loads the point of interest for the
 * background and title, sends a track reset to LiveTranslateService, and subscribes to the audio
 * downloader. Each delivered file either starts beacon ranging, for a beacon config, or is sent to
 * the service as audio to load. A download error becomes an RC_ code and is shown as a dialog
 * whose action requests a setting or permission, or recreates the screen to retry. When the
 * download completes, the activity binds the service, joins it, and listens for its start, stop,
 * kill and beacon broadcasts to fade the controls, show the waiting view or close.
 */
package com.bratero.android.ui.livetranslate;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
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

import at.favre.lib.dali.Dali;

import com.bratero.android.R;
import com.bratero.android.core.beacons.PdfBeaconService;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsLTScreenEvent;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.data.livetranslate.LiveTranslateFileType;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.livetranslate.exceptions.DisabledBluetoothException;
import com.bratero.android.core.livetranslate.exceptions.DisabledLocationException;
import com.bratero.android.core.livetranslate.exceptions.NotConnectedToPdfWiFiException;
import com.bratero.android.core.livetranslate.exceptions.NotEnoughSpaceException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedBluetoothScanException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedLocationException;
import com.bratero.android.core.repositories.livetranslate.BroadcastingLiveTranslateRepository;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.listeners.NoOpActivityResultCallback;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class LiveTranslateActivity extends SecondLevelNavigationActivity implements ServiceConnection {

    private static final String TAG = LiveTranslateActivity.class.getSimpleName();

    /**
     * Result codes handed to handleLiveTranslateResult; onLoadError maps each downloader exception
     * to one of them, and RC_DEFAULT_ERROR covers any other failure.
     */
    public static final int RC_ERROR_SSID = 100;
    public static final int RC_NOT_ENOUGH_SPACE = 101;
    public static final int RC_DEFAULT_ERROR = 102;
    public static final int RC_DISABLED_BLUETOOTH = 103;
    public static final int RC_DISABLED_LOCATION = 104;
    public static final int RC_UNAUTHORIZED_LOCATION = 105;
    public static final int RC_UNAUTHORIZED_BLUETOOTH_SCAN = 106;
    /**
     * Length of the cross-fade between the controls and the waiting view in setLoading.
     */
    private static final int ANIM_DURATION_MS = 350;

    /**
     * Opens this screen with an explicit intent restricted to the app's own package.
     */
    public static void start(Context context) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        context.startActivity(new Intent(context, LiveTranslateActivity.class)
                .setPackage(context.getPackageName()));
    }

    private LiveTranslateControlsView controls;
    private View loadingView;
    private ProgressBar loadingProgressBar;
    /**
     * Download subscription created in onCreate; it is released in both finish and onDestroy so no
     * file or error callback arrives after the screen closes.
     */
    private Subscription subscription;
    /**
     * Point-of-interest title set by bindPoiData and passed along with loaded files and the end
     * analytics event; it is null until getFullPoi emits.
     */
    private String title;

    /**
     * Launchers are field initializers because registerForActivityResult must be called before the
     * activity reaches the STARTED state.
     */
    private final ActivityResultLauncher<String> permissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    NoOpActivityResultCallback.noOpPermissionResultCallback());

    /**
     * Asks for fine location after an RC_UNAUTHORIZED_LOCATION dialog; a grant recreates the
     * screen to retry.
     */
    private final ActivityResultLauncher<String> locationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onLocationPermissionResult);

    //Permission request for Android >= 31
    private final ActivityResultLauncher<String> bluetoothScanPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onBluetoothScanPermissionResult);

    /**
     * Launches the system enable-Bluetooth request after BLUETOOTH_CONNECT is granted on API 31
     * and up; either outcome recreates the screen.
     */
    ActivityResultLauncher<Intent> enableBluetoothLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEnableBluetoothResult);

    //Permission request for Android >= 31
    private final ActivityResultLauncher<String> bluetoothRcPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), this::onBluetoothConnectPermissionResult);

    //BEACONS
    private LiveTranslateService service;
    /**
     * Set true only in onServiceConnected; it stops a second bind and lets onDestroy unregister
     * the receiver and unbind only after registration has happened.
     */
    public boolean bound = false;
    /**
     * Beacon list panel, made visible only for alpha and beta build types and filled by the
     * beacon-update broadcast.
     */
    private View debugBeaconPanel;
    private TextView debugBeaconPanelTextView;

    /**
     * Called when the download completes; binding auto-creates the service, and the rest of the
     * setup runs in onServiceConnected.
     */
    private void bind() {
        Logger.log(Logger.Level.DEBUG, TAG, "bind");
        if (!bound) {
            Intent bindIntent = new Intent(this, LiveTranslateService.class);
            bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
    }
//END BEACONS

    private final PublishSubject<AnalyticsLTScreenEvent> endFilter = PublishSubject.create();

    /**
     * Notifies the service with ACTION_LEAVE through startService, then stops the download so no
     * later file is handed to the service.
     */
    @Override
    public void finish() {
        Logger.log(Logger.Level.DEBUG, TAG, "finish");
        startService(new Intent(this, LiveTranslateService.class).setAction(LiveService.ACTION_LEAVE));
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.live_translate);

        Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP).applyToView(findViewById(R.id.live_translate_back));

        findViewById(R.id.live_translate_back).setOnClickListener(this::handleBackClick);

        // Events pushed to endFilter are sent only after 1.5 s with no newer event, so a burst
        // sends just the last one, delivered on the main thread.
        endFilter.debounce(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AnalyticsLTScreenEvent>() {
                    @Override
                    public void call(AnalyticsLTScreenEvent o) {
                        ManagerInjector.analyticsManager().send(o);
                    }
                });

        controls = findViewById(R.id.live_translate_controls);
        loadingView = findViewById(R.id.live_translate_wait);
        loadingProgressBar = findViewById(R.id.live_file_loading);
        //BEACONS
        debugBeaconPanel = findViewById(R.id.live_debug_beacons_panel);
        debugBeaconPanelTextView = findViewById(R.id.live_debug_beacons);
        //END BEACONS

        RepositoriesInjector.poiDataRepository().getFullPoi(LiveTranslateInjector.liveTranslateRepository().getPoiId())
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::bindPoiData, e -> Logger.logError(TAG, "getFullPoi", e));

        // The track reset is issued before the download subscription starts, ahead of any
        // ACTION_LOAD from onFileReady.
        LiveTranslateService.sendLiveTranslateCommand(this, LiveService.ACTION_RESET_TRACKS);

        // The downloader emits one LiveTranslateFile per ready file to onFileReady and reports a
        // failure to onLoadError; on completion showLoadingAndBind binds the service.
        subscription = LiveTranslateInjector.audioLiveDownloader().download()
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::onFileReady,
                        this::onLoadError,
                        this::showLoadingAndBind);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The receiver is registered only in onServiceConnected, so it is removed only when bound;
        // one unregisterReceiver call drops all four filter registrations of that same receiver.
        if (bound) {
            bound = false;
            unregisterReceiver(receiver);
            unbindService(this);
        }
        // Skipped when onServiceDisconnected has already cleared the reference.
        if (service != null) {
            service.leave();
        }
        // Beacon ranging started in onFileReady is stopped here whether or not a beacon config was
        // ever loaded.
        PdfBeaconService.stop(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen-view analytics is sent on every resume, tagged with the current point-of-interest
        // id.
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_PLAYER,
                LiveTranslateInjector.liveTranslateRepository().getPoiId());
    }

    /**
     * Maps a result code to a message key and a button key, both read through CalvazaUi. For
     * example, RC_DISABLED_LOCATION gives the location-disabled message with the activate button,
     * while the Wi-Fi, space and download codes keep the settings button. A code outside the cases
     * leaves errorMessageId null, so nothing is sent or shown.
     */
    private void handleLiveTranslateResult(int resultCode) {
        Logger.log(Logger.Level.DEBUG, TAG, "handleLiveTranslateResult " + resultCode);

        String errorMessageId = null;
        String buttonTextId = "error.connection.action.settings";

        switch(resultCode) {
            case RC_ERROR_SSID: errorMessageId = "live-translate.error.wifi"; break;
            case RC_NOT_ENOUGH_SPACE: errorMessageId = "live-translate.error.freespace"; break;
            case RC_DEFAULT_ERROR: errorMessageId = "live-translate.error.download"; break;
            case RC_DISABLED_BLUETOOTH:
                errorMessageId = "live-translate.error.bluetooth.disabled";
                buttonTextId = "error.connection.action.activate";
                break;
            case RC_DISABLED_LOCATION:
                errorMessageId = "live-translate.error.location.disabled";
                buttonTextId = "error.connection.action.activate";
                break;
            case RC_UNAUTHORIZED_LOCATION:
                errorMessageId = "live-translate.error.location.unauthorised";
                buttonTextId = "error.connection.action.grant";
                break;
            case RC_UNAUTHORIZED_BLUETOOTH_SCAN:
                errorMessageId = "live-translate.error.bluetooth_scan.unauthorised";
                buttonTextId = "error.connection.action.grant";
                break;
        }

        // The error is logged to analytics before the dialog appears; the dialog text is the
        // shared error heading, a newline, then the specific message.
        if (errorMessageId != null) {
            ManagerInjector.analyticsManager().send(AnalyticsLTScreenEvent.analyticsLTErrorEvent(
                    AnalyticsLTScreenEvent.AnalyticsLtEvent.EVENT_LT_ERROR_SCREEN, errorMessageId));
            // Local heading for the dialog; it shadows the title field, which stays the
            // point-of-interest name.
            @SuppressWarnings("squid:S1192") String title = CalvazaUi.calvazaUiRetriever().getText("error.connection.title");
            String message = title + '\n' +
                    CalvazaUi.calvazaUiRetriever().getText(errorMessageId);
            TextDialog.Builder.textDialog(this)
                    .withMessage(message)
                    .withAction(CalvazaUi.calvazaUiRetriever().getText(buttonTextId), () -> handleErrorAction(resultCode))
                    .create()
                    .show();
        }
    }

    /**
     * Runs the dialog action for a code. Disabled Bluetooth on API 31 and up first asks for
     * BLUETOOTH_CONNECT, which chains to the enable request; below 31 it fires the enable request
     * directly and closes the screen, as disabled location does after opening location settings.
     * Missing scan permission is requested only on API 31 and up. The Wi-Fi, space and download
     * codes recreate the screen, which restarts the download from onCreate.
     */
    private void handleErrorAction(int errorCode) {
        if (errorCode == RC_DISABLED_BLUETOOTH) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                bluetoothRcPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            } else {
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                finish();
            }
        } else if (errorCode == RC_DISABLED_LOCATION) {
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            finish();
        } else if (errorCode == RC_UNAUTHORIZED_LOCATION) {
            locationPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (errorCode == RC_UNAUTHORIZED_BLUETOOTH_SCAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bluetoothScanPermissionLauncher.launch(Manifest.permission.BLUETOOTH_SCAN);
            }
        } else {
            recreate();
        }
    }

    /**
     * A denial does nothing; only a grant recreates the screen and retries the download.
     */
    private void onLocationPermissionResult(Boolean isGranted) {
        if (isGranted) {
            recreate();
        }
    }

    private void onBluetoothScanPermissionResult(Boolean isGranted) {
        if (isGranted) {
            recreate();
        }
    }

    /**
     * Both outcomes recreate the screen, so the download and its checks run again.
     */
    private void onEnableBluetoothResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            recreate();
        } else {
            // The user did not activate bluetooth
            recreate();
        }
    }

    /**
     * The enable-Bluetooth request follows only a grant; a denial ends the flow without
     * recreating.
     */
    private void onBluetoothConnectPermissionResult(Boolean isGranted) {
        if (isGranted) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBluetoothLauncher.launch(enableBtIntent);
        }

    }

    /**
     * Sends the back-click analytics event, then calls finish, which also sends ACTION_LEAVE.
     */
    private void handleBackClick(@SuppressWarnings("unused") View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
                AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_PLAYER.label());
        finish();
    }

    /**
     * Fills the background image, a live blur over it, and the title and badge texts from the
     * point of interest loaded in onCreate.
     */
    private void bindPoiData(PoiData poiData) {
        ImageView background = findViewById(R.id.live_translate_background);
        //noinspection ConstantConditions
        PicassoInjector.picassoSafeLoad(poiData.getPicture()).fit().centerCrop().into(background);

        View blur = findViewById(R.id.live_translate_blur);

        // Blurs the background into the blur view at half resolution (downScale 2) with radius 8.
        Dali.create(this)
                .liveBlur(background, blur)
                .downScale(2)
                .blurRadius(8)
                .assemble(true)
                .updateBlurView();

        // Stored for onFileReady and the end analytics event; the title may hold HTML, so it is
        // converted to spanned text for display.
        title = poiData.getTitle();
        //noinspection ConstantConditions
        ((TextView) findViewById(R.id.live_translate_title)).setText(io.calvaza.android.utils.HtmlUtils.htmlToSpanned(title));
        //noinspection ConstantConditions
        ((TextView) findViewById(R.id.live_translate_badge)).setText(poiData.getIconText());
    }

    /**
     * A beacon config starts PdfBeaconService with the file URI and title, an audio file goes to
     * the service as ACTION_LOAD with its absolute path, and any other type is ignored.
     */
    private void onFileReady(LiveTranslateFile liveTranslateFile) {
        if (liveTranslateFile.getType() == LiveTranslateFileType.TYPE_BEACON_CONFIG) {
            // The beacon debug panel is only shown in alpha and beta builds
            if (ProviderInjector.buildTypeProvider().get().equals("alpha") || ProviderInjector.buildTypeProvider().get().equals("beta"))
                debugBeaconPanel.setVisibility(View.VISIBLE);
            PdfBeaconService.start(this, Uri.fromFile(liveTranslateFile.getFile()), title);
        } else if (liveTranslateFile.getType() == LiveTranslateFileType.TYPE_AUDIO_PLAYBACK) {
            LiveTranslateService.sendLiveTranslateCommand(this, LiveService.ACTION_LOAD,
                    Uri.parse(liveTranslateFile.getFile().getAbsolutePath()),
                    title);
        }
    }

    /**
     * Checks the exception type in this order and falls back to RC_DEFAULT_ERROR for anything
     * else, then shows the matching dialog.
     */
    private void onLoadError(Throwable e) {
        Logger.logError(TAG, "onError", e);
        int reason;
        if (e instanceof NotConnectedToPdfWiFiException) {
            reason = RC_ERROR_SSID;
        } else if (e instanceof NotEnoughSpaceException) {
            reason = RC_NOT_ENOUGH_SPACE;
        } else if (e instanceof DisabledBluetoothException) {
            reason = RC_DISABLED_BLUETOOTH;
        } else if (e instanceof DisabledLocationException) {
            reason = RC_DISABLED_LOCATION;
        } else if (e instanceof UnauthorizedLocationException) {
            reason = RC_UNAUTHORIZED_LOCATION;
        } else if (e instanceof UnauthorizedBluetoothScanException) {
            reason = RC_UNAUTHORIZED_BLUETOOTH_SCAN;
        } else  {
            reason = RC_DEFAULT_ERROR;
        }
        handleLiveTranslateResult(reason);
    }

    /**
     * Hides the file progress bar, shows the waiting view, fades the controls out and binds the
     * service; its ACTION_STARTING broadcast later fades the controls back in.
     */
    private void showLoadingAndBind() {
        loadingProgressBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        setLoading(true);
        bind();
    }

    /**
     * Cross-fades over 350 ms: true takes the controls to alpha 0 and the waiting view to 1, and
     * false does the reverse; only alpha changes, never visibility.
     */
    private void setLoading(boolean loading) {
        Logger.log(Logger.Level.DEBUG, TAG, "setLoading " + loading);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(controls, "alpha", loading ? 0 : 1),
                ObjectAnimator.ofFloat(loadingView, "alpha", loading ? 1 : 0));
        set.setDuration(ANIM_DURATION_MS).start();
    }

    /**
     * Handles the service broadcasts registered in onServiceConnected: starting shows the
     * controls, stopping shows the waiting view, killing queues the end event and closes the
     * screen, and a beacon update rewrites the debug panel.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LiveService.ACTION_STARTING.equals(intent.getAction())) {
                setLoading(false);
            } else if (LiveService.ACTION_STOPPING.equals(intent.getAction())) {
                setLoading(true);
            } else if (LiveService.ACTION_KILLING.equals(intent.getAction())) {
                // The end event goes through endFilter, so it is sent 1.5 s later if no other
                // event follows.
                endFilter.onNext(AnalyticsLTScreenEvent.analyticsLTStepEvent(
                        AnalyticsLTScreenEvent.AnalyticsLtEvent.EVENT_LT_END, title));
                finish();
            } else if (BroadcastingLiveTranslateRepository.ACTION_LIVE_BEACONS_UPDATE.equals(intent.getAction())) {
                // The text is reset to the header, then one line per beacon is appended; with no
                // beacons extra only the header remains.
                debugBeaconPanelTextView.setText("BEACONS : \n");
                String text;
                Object[] listData = (Object[]) intent.getSerializableExtra("beacons");
                if (listData == null) {
                    listData = new Beacon[]{};
                }

                for (Object o : listData) {
                    Beacon beacon = (Beacon) o;
                    // Each line reads id2 : id3 Distance : d with two decimals, so a distance of
                    // 2.5 shows as 2.50.
                    text = beacon.getId2().toString() + " : " + beacon.getId3().toString() + " Distance : " +
                            new DecimalFormat("0.00").format(beacon.getDistance()) + "\n";
                    debugBeaconPanelTextView.setText(debugBeaconPanelTextView.getText() + text);
                }
            }
        }
    };

    /**
     * Registers the receiver, not exported, for the four actions (both version branches use the
     * same calls), then takes the service from the binder and joins it; bound becomes true last,
     * after registration has run.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        Logger.log(Logger.Level.DEBUG, TAG, "onServiceConnected");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STARTING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STOPPING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_KILLING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            //BEACONS
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(BroadcastingLiveTranslateRepository.ACTION_LIVE_BEACONS_UPDATE), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STARTING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_STOPPING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(LiveService.ACTION_KILLING), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
            //BEACONS
            androidx.core.content.ContextCompat.registerReceiver(this, receiver, new IntentFilter(BroadcastingLiveTranslateRepository.ACTION_LIVE_BEACONS_UPDATE), androidx.core.content.ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        service = ((LiveTranslateService.LiveTranslateServiceBinder) binder).getService();
        service.join();
        bound = true;
        //END BEACONS
    }

    /**
     * Only drops the service reference; bound stays true, so onDestroy still unregisters the
     * receiver and unbinds but skips leave().
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger.log(Logger.Level.DEBUG, TAG, "onServiceDisconnected");
        //BEACONS
        service = null;
        //END BEACONS
    }

}
