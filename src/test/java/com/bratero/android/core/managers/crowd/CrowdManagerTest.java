/*
 * Starts an API server and a crowd broker on free local ports, points the app at them through
 * system properties, and shifts the default time zone so the local clock reads about 12:45. The
 * test then installs the shipped content, fetches the programme, publishes a crowd level for every
 * hour of today and opens RootActivity. It waits until the home tab, and then the programme tab,
 * shows "Affluence : 40". The servers, properties and zone are set up once for the class and
 * undone after it.
 */
package com.bratero.android.core.managers.crowd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratero.android.R;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.root.RootActivity;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import com.bratero.android.ShippedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.CrowdBroker;
import stubs.api.ApiServer;
import stubs.playservices.ShadowProviderInstaller;

/**
 * Crowd levels published on the broker reach the root screen's home and programme tabs. The host
 * has Play services' provider installer here (stubs.playservices), as a device with Play services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProviderInstaller.class)
public class CrowdManagerTest {

    /**
     * Read at class load, before startServers changes the zone, so that stopServers can restore
     * it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    private static ApiServer api;
    private static CrowdBroker broker;

    @BeforeClass
    public static void startServers() throws Exception {
        // The park's clock reads 12:45, a quarter of an hour before a session of the knights' show
        // (one at each hour of the API stand-in's programme): its crowd shows on both screens.
        long now = System.currentTimeMillis() % 86_400_000L;
        // now counts milliseconds since midnight UTC, and offset is what must be added to reach
        // 12:45. For example, at 09:10 UTC the offset is 3 h 35 min, giving "GMT+03:35"; at 20:00
        // UTC it is minus 7 h 15 min, giving "GMT-07:15".
        long offset = (12 * 60 + 45) * 60_000L - now;
        // The offset is rounded to whole minutes, because the zone id carries no seconds.
        int minutes = (int) Math.round(offset / 60_000.0);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
                minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60)));

        api = new ApiServer(0, ApiServer.DEFAULT_DATA);
        // Binding a socket on port 0 finds a free port, and closing it at once leaves the port
        // free for the broker.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        broker = new CrowdBroker(port);
        // Both properties are set before the test loads the content or fetches the programme.
        System.setProperty("api.urlbase", api.url());
        System.setProperty("mqtt.broker", broker.url());
    }

    @AfterClass
    public static void stopServers() {
        broker.close();
        api.close();
        System.clearProperty("mqtt.broker");
        System.clearProperty("api.urlbase");
        TimeZone.setDefault(ZONE);
    }

    /**
     * Polls up to 1000 rounds of 20 ms (about 20 seconds), idling the main looper each round. It
     * returns the condition's last value so the caller can assert on it.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /**
     * Walks the view tree depth first and collects the text of each TextView that has the id and
     * is itself visible; an ancestor's visibility is not checked.
     */
    private static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return texts;
    }

    @Test
    public void crowdLevelsFromTheBrokerShowOnTheHomeAndProgrammeTabs() throws Exception {
        // What the splash does before the root screen: the content, the texts and the programme.
        ShippedContent.install();
        ManagerInjector.programManager().fetchProgram().toBlocking().value();

        String today = LocalDate.now().toString();
        // Publishes a level for each hour of today, so whichever session the screens treat as next
        // has one.
        for (int hour = 0; hour < 24; hour++) {
            broker.publish("{\"show\":\"PDF-KNIGHTS\",\"affluence\":\"40\",\"date\":\"" + today + "\",\"start\":\""
                    + String.format("%02d00", hour) + "\",\"immersive_show\":\"false\",\"waiting_time\":\"0\"}");
        }
        // Confirms that the shifted zone still puts the local hour at 12 after the setup's delay.
        assertTrue(LocalTime.now().getHour() == 12);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra(RootActivity.EXTRA_OPEN, true);
        // setup() takes the activity through creation, start and resume, so its views exist for
        // the walk.
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertTrue(idleUntil(() -> texts(screen, R.id.home_next_show_item_crowd).stream().anyMatch(t -> t.contains("Affluence : 40"))));

        // The fourth bottom bar entry opens the programme tab.
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        assertTrue(idleUntil(() -> texts(screen, R.id.program_item_access).contains("Affluence : 40")));
    }
}
