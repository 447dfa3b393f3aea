/*
 * Robolectric tests of the statistics path from an event to a collector: initialize points
 * CalvazaStatistics at a local StatisticsCollector, an activity start records a screen event and
 * schedules the sender job, and drainSender runs EventSenderService's work on the test thread.
 * Delivered lines leave no events file behind. One test sends while the collector is unreachable
 * and checks that the file comes back, then that its line arrives once a collector is up. The last
 * two cover a sender made before initialisation and the CSV quoting.
 */
package io.calvaza.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import io.calvaza.android.statistics.converters.EventToCsvLineConverter;
import io.calvaza.android.statistics.model.Event;
import io.calvaza.android.statistics.sender.service.EventSenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import stubs.StatisticsCollector;

@RunWith(RobolectricTestRunner.class)
public class CalvazaStatisticsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Events wait in this file between sends; the tests expect it gone after a delivery and
     * present again after a failed one.
     */
    private final File eventsFile = new File(application.getFilesDir(), "wz.analytics");

    /**
     * Called again within a test to point the library at a new collector URL; the network is
     * always reported as available and the time between collects is 0.
     */
    private void initialize(String collectUrl) {
        CalvazaStatistics.initialize(application, new CalvazaStatistics.Configuration()
                .withEventFile(eventsFile)
                .withCollectUrlProvider(() -> collectUrl)
                .withHasNetworkPredicate(ignored -> true)
                .withTimeBetweenCollect(0));
    }

    /**
     * onHandleWork runs on the test thread, so the send has finished when this returns.
     */
    private static void drainSender() {
        EventSenderService service = Robolectric.buildService(EventSenderService.class).create().get();
        service.onHandleWork(new Intent());
    }

    @Test
    public void aScreenShownReachesTheCollectorAsOneCsvLine() throws Exception {
        try (StatisticsCollector collector = new StatisticsCollector(0, null)) {
            initialize(collector.url());

            Robolectric.buildActivity(Activity.class).setup();
            JobScheduler scheduler = (JobScheduler) application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // The screen event has also scheduled the sender's job, checked here by its id.
            assertEquals(1023, scheduler.getAllPendingJobs().get(0).getId());
            drainSender();

            List<String> lines = collector.lines();
            assertEquals(1, lines.size());
            // A plain split works here only because none of these columns holds a comma; a quoted
            // column, as in the last test, would be split apart.
            String[] columns = lines.get(0).split(",");
            assertEquals("v0.2", columns[0]);
            assertEquals(application.getPackageName(), columns[1]);
            assertEquals(CalvazaStatistics.deviceIdRepository().deviceId(), columns[3]);
            assertEquals("screen", columns[6]);
            assertEquals("Activity", columns[7]);
            assertFalse(eventsFile.exists());
        }
    }

    @Test
    public void eventsStayStoredWhileTheCollectorCannotBeReached() throws Exception {
        String url;
        try (StatisticsCollector collector = new StatisticsCollector(0, null)) {
            // The try block closes this collector before it is used, leaving a URL the test
            // expects posts to fail on.
            url = collector.url();
        }
        initialize(url);
        CalvazaStatistics.statisticsClient().send(Event.Builder.event().withType("click").withName("play").build());

        // One failed post, then the lines are stored again and the sender is asked to go on
        assertTrue(CalvazaStatistics.statisticsEventSender().send());
        // The line may be written back after send returns; this waits up to 100 × 20 ms = 2 s for
        // the file.
        for (int i = 0; i < 100 && !eventsFile.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(eventsFile.exists());

        // A new collector and a second initialize point the library at it; the stored line must
        // arrive there exactly once.
        try (StatisticsCollector collector = new StatisticsCollector(0, null)) {
            initialize(collector.url());
            drainSender();
            assertEquals(1, collector.lines().size());
            assertTrue(collector.lines().get(0).contains(",click,play"));
        }
    }

    @Test
    public void aSenderMadeBeforeTheLibraryIsInitialisedStopsWithoutSending() {
        // Made with nulls and never through initialize; onHandleWork must then stop the service
        // itself instead of sending.
        EventSenderService service = new EventSenderService(null, null);
        service.onHandleWork(new Intent());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void csvColumnsHoldingSeparatorsAreQuoted() {
        Event event = Event.Builder.event().withApiVersion("v0.2").withTimestamp(12L).withType("screen")
                .withName("Poi").withAttributes(new String[]{"a,b", "say \"hi\"", null}).build();

        // Worked example: version, four empty columns, timestamp 12, type and name; the value a,b
        // holds the separator and is quoted, the value say "hi" is quoted with its inner quotes
        // doubled, and null leaves an empty last column.
        assertEquals("v0.2,,,,,12,screen,Poi,\"a,b\",\"say \"\"hi\"\"\",", new EventToCsvLineConverter().convert(event));
    }
}
