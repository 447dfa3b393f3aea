/*
 * Installs the shipped content, builds an order whose pickup is an hour away and calls
 * requestNotification. It then follows the work through the system job scheduler: it checks the
 * pending job's delay, starts WorkManager's job service with that job as the system would, and
 * waits for the notification to be posted.
 */
package com.bratero.android.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;

import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.ContactPayload;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import com.bratero.android.ShippedContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A paid order's notification is posted by the worker 20 minutes before its pickup. */
@RunWith(RobolectricTestRunner.class)
public class CartOrderNotificationTest {

    @Test
    public void theWorkerPostsTheOrderNotificationBeforeThePickup() throws Exception {
        ShippedContent.install();
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager, set up by the manifest's start-up provider, keeps the first application it
        // was given, as in a process (under Robolectric, the first test's): its jobs and the
        // worker's notification go through that one.
        Context work = ((WorkManagerImpl) WorkManager.getInstance(context)).getApplicationContext();
        // The notification manager of the same context, which is where the worker posts.
        NotificationManager notifications = (NotificationManager) work.getSystemService(Context.NOTIFICATION_SERVICE);

        CartOrder order = new CartOrder();
        order.code = "A12";
        order.poiId = "bratero:poi:restaurant_grill";
        // The pickup is 60 minutes from now.
        order.date = new Date(System.currentTimeMillis() + Duration.ofMinutes(60).toMillis());
        order.contact = new ContactPayload();
        order.contact.firstname = "Anne";
        order.contact.lastname = "Roux";
        // Enqueues the work; the job shows up asynchronously, hence the polling below.
        order.requestNotification(context);

        // WorkManager hands the work to the system's job scheduler, due 20 minutes before the pickup.
        JobScheduler jobs = work.getSystemService(JobScheduler.class);
        // Waits up to 750 rounds of 20 ms, about 15 seconds, for the job to be pending.
        for (int i = 0; i < 750 && jobs.getAllPendingJobs().isEmpty(); i++) {
            Thread.sleep(20);
        }
        JobInfo job = jobs.getAllPendingJobs().get(0);
        // A pickup in 60 minutes minus 20 minutes of notice gives 40. Rounding to whole minutes
        // absorbs the seconds spent since the order was built.
        assertEquals(40, Math.round(job.getMinLatencyMillis() / 60_000.0));

        // What the system does once the delay is over: it starts WorkManager's job service with the job.
        SystemJobService service = Robolectric.buildService(SystemJobService.class).create().get();
        // Only the job's id and extras are passed; every other argument is empty or false.
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        // Sleeps and idles the main looper for up to 15 seconds until a notification appears.
        for (int i = 0; i < 750 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Votre commande vous attend", shadowOf(posted.get(0)).getContentTitle().toString());
        String text = shadowOf(posted.get(0)).getContentText().toString();
        // The text carries the order code and the last name upper-cased before the first name, and
        // the text itself serves as the failure message.
        assertTrue(text, text.contains("commande A12 au nom de ROUX Anne"));
    }
}
