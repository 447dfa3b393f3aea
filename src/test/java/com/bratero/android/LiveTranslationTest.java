package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.beacons.PdfBeaconService;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.livetranslate.LiveSubtitlesActivity;
import com.bratero.android.ui.livetranslate.LiveSubtitlesInfoActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateInfoActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateListActivity;
import com.bratero.android.ui.livetranslate.LiveTranslateService;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import stubs.LiveControlSender;
import stubs.LiveFtpServer;

/**
 * Live translation and live subtitles as a visitor reaches them: the list of shows with live translation,
 * the show's page, the tutorial and the player, with the tracks on the FTP stand-in, the control datagrams
 * from the control desk stand-in (on the loopback interface) and the beacons that the device reports.
 * Robolectric runs no service by itself: the test hosts the app's services as the system would, handing
 * them the intents that the screens start and the binders that they bind.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTranslationTest {

    private static final String POI = "bratero:poi:show_falcons";
    private static final String SHOW = "FAL";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private LiveFtpServer ftp;
    /** The control stream's group and port, which the beacon near the stand reports. */
    private String group;
    private int port;

    /** The app's folder on the shared storage, named by its application id. */
    private File appFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName());
    }

    @Before
    public void device() throws Exception {
        forgetScreensOfOtherTests();
        // The phone: the park's FTP host and the control stream are here, on its loopback interface
        System.setProperty("live.control.interface", "lo");
        ftp = new LiveFtpServer(0, "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
        System.setProperty("live.ftp.host", "127.0.0.1");
        System.setProperty("live.ftp.port", String.valueOf(ftp.port()));
        // Bluetooth and location on, room for the tracks; decoding a track takes no time and it lasts a minute
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        ShadowStatFs.registerStats(appFolder(), 100_000, 100_000, 100_000);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo minute = new ShadowMediaPlayer.MediaInfo(60_000, 0);
            // Robolectric's player ends a track at its last event
            minute.scheduleEventAtOffset(60_000, (player, shadow) -> { });
            return minute;
        });
        group = "239.255." + new Random().nextInt(256) + "." + (1 + new Random().nextInt(254));
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
    }

    @After
    public void close() throws Exception {
        // The app's services end with the test, as with the app's process: their control receivers stop listening
        services.values().forEach(ServiceController::destroy);
        forgetScreensOfOtherTests();
        ftp.close();
        System.clearProperty("live.control.interface");
        System.clearProperty("live.ftp.host");
        System.clearProperty("live.ftp.port");
    }

    @Test
    public void aVisitorFollowsTheLiveTranslationOfAShow() throws Exception {
        try (AppRun run = new AppRun(true); LiveControlSender desk = new LiveControlSender(group, port)) {
            SplashActivity splash = firstStart(run);
            String lang = RepositoriesInjector.localeRepository().getLang();
            ftp.put(lang + "/falcons-0.mp3", new byte[]{1, 2, 3}).put(lang + "/falcons-1.mp3", new byte[]{4, 5});
            servesTheBeaconConfiguration();
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);

            // The list of shows with live translation, opened as the home tab's link does; the show opens its page
            LiveTranslateListActivity.start(splash, AppSection.HOME);
            Activity list = open(splash, LiveTranslateListActivity.class);
            RecyclerView shows = list.findViewById(R.id.live_translate_list);
            AppRun.runUntil(() -> shows.getChildCount() > 0, 10_000);
            assertEquals(1, shows.getChildCount());
            shows.getChildAt(0).performClick();
            Activity poi = open(list, PoiDetailActivity.class);
            View translate = poi.findViewById(R.id.poi_detail_live_translate);
            AppRun.runUntil(() -> translate.getVisibility() == View.VISIBLE, 10_000);

            // Its live translation button opens the tutorial, whose button opens the player
            translate.performClick();
            AppRun.runUntil(() -> started(poi, LiveTranslateInfoActivity.class), 10_000);
            Activity tutorial = open(poi, LiveTranslateInfoActivity.class);
            tutorial.findViewById(R.id.live_translate_info_action).performClick();
            LiveTranslateActivity player = open(tutorial, LiveTranslateActivity.class);
            host();

            // The tracks and the beacon configuration download; the player waits for the show
            View waiting = player.findViewById(R.id.live_translate_wait);
            assertTrue(AppRun.runUntil(() -> { host(); return player.bound; }, 20_000));
            assertEquals(View.GONE, player.findViewById(R.id.live_file_loading).getVisibility());
            // into the app's own folder
            assertEquals(Arrays.asList(2L, 3L), Arrays.stream(new File(appFolder(), "lt").listFiles())
                    .filter(file -> !file.getName().endsWith(".json")).map(File::length).sorted().toList());
            assertTrue(services.containsKey(PdfBeaconService.class.getName()));
            // The beacon by the stand is near: it points the player at the stand's control stream
            beaconsInRange(beacon("100", "7", 1.5));
            assertEquals(group, LiveTranslateInjector.liveTranslateRepository().getControlIp());

            // The desk starts the show: the first start loads the track, the next ones play it
            View controls = player.findViewById(R.id.live_translate_controls);
            assertTrue(send(desk, 0, LiveControlSender.START, 0, () -> controls.getAlpha() == 1f));
            assertTrue(send(desk, 0, LiveControlSender.PAUSE, 0, () -> sent(LiveTranslateService.ACTION_PAUSING)));
            assertTrue(send(desk, 0, LiveControlSender.STOP, 0, () -> waiting.getAlpha() == 1f && controls.getAlpha() == 0f));
            assertTrue(send(desk, 0, LiveControlSender.END, 0, player::isFinishing));
        }
    }

    @Test
    public void liveSubtitlesShowAfterTheDownloadAndBluetoothErrorsAreAnswered() throws Exception {
        try (AppRun run = new AppRun(true); LiveControlSender desk = new LiveControlSender(group, port)) {
            PoiDetailActivity poi = showPage(run);
            String lang = RepositoriesInjector.localeRepository().getLang();
            View subtitles = poi.findViewById(R.id.poi_detail_live_subtitles);
            AppRun.runUntil(() -> subtitles.getVisibility() == View.VISIBLE, 10_000);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

            // On another Wi-Fi network than the show's, the player asks for the show's
            onWiFi("\"Visiteurs\"");
            LiveSubtitlesActivity player = subtitlesPlayer(poi, subtitles).get();
            assertTrue(AppRun.runUntil(() -> dialogText() != null, 20_000));
            assertTrue(dialogText().endsWith("Connectez-vous au Wi-Fi du spectacle."));
            player.finish();

            // On the show's, with the FTP host down, the player says that the download failed
            onWiFi("\"BRATERO\"");
            int ftpPort = ftp.port();
            ftp.close();
            player = subtitlesPlayer(poi, subtitles).get();
            assertTrue(AppRun.runUntil(() -> dialogText() != null && dialogText().endsWith("Téléchargement impossible."), 20_000));
            player.finish();

            // With it up, the beacons still need the scan permission, which the dialog's button asks for
            ftp = new LiveFtpServer(ftpPort, "FTP_USER_PLACEHOLDER", "FTP_PASSWORD_PLACEHOLDER");
            ftp.put(lang + "/falcons-0.srt", "1\n00:00:00,000 --> 00:00:30,000\nLes faucons <i>arrivent</i>\n\n"
                    .getBytes(StandardCharsets.UTF_8)).put(lang + "/falcons-1.srt", "1\n00:00:00,000 --> 00:00:30,000\nFin\n\n"
                    .getBytes(StandardCharsets.UTF_8));
            servesTheBeaconConfiguration();
            ActivityController<LiveSubtitlesActivity> retry = subtitlesPlayer(poi, subtitles);
            assertTrue(AppRun.runUntil(() -> dialogText() != null && dialogText().endsWith("Autorisez la recherche d'appareils Bluetooth."), 20_000));
            ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_action).performClick();
            assertEquals(Manifest.permission.BLUETOOTH_SCAN, shadowOf(retry.get()).getLastRequestedPermission().requestedPermissions[0]);

            // Granted, the screen starts again: the subtitles download and the desk's start shows the caption
            shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
            retry.get().onRequestPermissionsResult(shadowOf(retry.get()).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN}, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(AppRun.runUntil(() -> { host(); return retry.get().bound; }, 20_000));
            LiveSubtitlesActivity shown = retry.get();
            beaconsInRange(beacon("100", "7", 1.5));
            TextView caption = shown.findViewById(R.id.live_subtitles_content);
            assertTrue(send(desk, 0, LiveControlSender.START, 1_000, () -> "Les faucons arrivent".equals(caption.getText().toString())));
            assertTrue(send(desk, 0, LiveControlSender.END, 0, shown::isFinishing));
        }
    }

    /** The first start, then a show's page, as the home tab's next shows open it. */
    private static SplashActivity firstStart(AppRun run) throws Exception {
        ActivityController<SplashActivity> splash = run.splash(60_000);
        run.answerSetup(splash, 60_000);
        assertTrue(started(splash.get(), RootActivity.class));
        return splash.get();
    }

    private PoiDetailActivity showPage(AppRun run) throws Exception {
        SplashActivity splash = firstStart(run);
        PoiDetailActivity.start(splash, POI, AppSection.HOME);
        return open(splash, PoiDetailActivity.class);
    }

    private ActivityController<LiveSubtitlesActivity> subtitlesPlayer(Activity poi, View button) throws InterruptedException {
        button.performClick();
        AppRun.runUntil(() -> started(poi, LiveSubtitlesInfoActivity.class), 10_000);
        Activity tutorial = open(poi, LiveSubtitlesInfoActivity.class);
        tutorial.findViewById(R.id.live_subtitles_info_action).performClick();
        ActivityController<LiveSubtitlesActivity> player = controller(tutorial, LiveSubtitlesActivity.class);
        host();
        return player;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.findViewById(R.id.text_dialog_text)).getText().toString();
    }

    /**
     * The app's local broadcasts go through a static LocalBroadcastManager (BroadcastUtils), which outlives each
     * test: the screens that tests leave open would still hear them, and a screen recreated on the first-run
     * setup's locale change would run in a test that is not its own. Their receivers stop listening.
     */
    @SuppressWarnings("unchecked")
    private static void forgetScreensOfOtherTests() throws ReflectiveOperationException {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        for (BroadcastReceiver receiver : new ArrayList<>(((Map<BroadcastReceiver, ?>) receivers.get(broadcaster)).keySet())) {
            for (Field field : receiver.getClass().getDeclaredFields()) {
                if (field.getName().startsWith("this$") && Activity.class.isAssignableFrom(field.getType())) {
                    broadcaster.unregisterReceiver(receiver);
                }
            }
        }
    }

    private void onWiFi(String ssid) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo network = ShadowWifiInfo.newInstance();
        shadowOf(network).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(network);
    }

    private void servesTheBeaconConfiguration() {
        ftp.put(SHOW + "_config.beacon.json", ("{\"100:7\": {\"ip\": \"" + group + "\", \"port\": " + port + ", \"radius\": 3}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the datagram until the condition holds, as the desk repeats its state (a few seconds at most). */
    private boolean send(LiveControlSender desk, int track, int command, long position, java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 40; i++) {
            desk.send(SHOW, track, command, position);
            if (AppRun.runUntil(() -> { host(); return condition.getAsBoolean(); }, 250)) {
                return true;
            }
        }
        return false;
    }

    private static boolean started(Activity from, Class<? extends Activity> type) {
        // The screens started before it (the onboarding overlay) are passed over
        while (shadowOf(from).peekNextStartedActivity() != null
                && !type.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(from).getNextStartedActivity();
        }
        return shadowOf(from).peekNextStartedActivity() != null;
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The device reports the beacons that it ranges to the app's ranging. */
    private static void beaconsInRange(Beacon... beacons) {
        org.altbeacon.beacon.BeaconManager manager = org.altbeacon.beacon.BeaconManager.getInstanceForApplication(RuntimeEnvironment.getApplication());
        for (RangeNotifier notifier : new ArrayList<>(manager.getRangingNotifiers())) {
            notifier.didRangeBeaconsInRegion(new ArrayList<>(java.util.Arrays.asList(beacons)), null);
        }
    }

    private static Beacon beacon(String major, String minor, double distance) {
        return new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2(major).setId3(minor)
                .setTxPower(-59).setRssi(-59 - (int) Math.round(20 * Math.log10(distance))).build();
    }

    /** Opens the screen of this type that the activity started, as the system does (past the onboarding overlay). */
    private static <A extends Activity> A open(Activity from, Class<A> type) {
        return controller(from, type).get();
    }

    private static <A extends Activity> ActivityController<A> controller(Activity from, Class<A> type) {
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null; intent = shadowOf(from).getNextStartedActivity()) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, intent).setup();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /**
     * Hosts the app's services as the system does: creates each one that is started or bound, hands it
     * the intents that start it and gives its binder to those that bind it.
     */
    private void host() {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            service(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, 0);
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceController<? extends Service> service(String name) {
        return services.computeIfAbsent(name, type -> {
            try {
                ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) Class.forName(type)).create();
                ComponentName component = new ComponentName(app, type);
                shadowOf(app).setComponentNameAndServiceForBindService(component, controller.get().onBind(new Intent().setComponent(component)));
                return controller;
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }
}
