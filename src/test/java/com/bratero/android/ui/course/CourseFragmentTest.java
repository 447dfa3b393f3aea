/*
 * Hosts the course fragment in a plain AppCompatActivity and speaks to it as its Dart side would.
 * call() dispatches a MethodCall on the visit channel through the executor of the engine attached
 * to the fragment's FlutterView, and collects every answer into a list. Before each test, the IO
 * scheduler hook is set and the application reference is registered before the fragment is added;
 * afterwards the hooks are reset, so later tests get the normal schedulers. Scans are answered by
 * handing results to the activity's shadow, and the test checks that each result reaches only the
 * call that started its scan.
 */
package com.bratero.android.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bratero.android.R;
import com.bratero.android.ui.services.CourseScanActivity;

import io.calvaza.android.utils.ApplicationReference;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CourseFragmentTest {

    /**
     * Must match the channel the fragment handles, or the calls below get no answer.
     */
    private static final String CHANNEL = "com.bratero/visit";

    private DartExecutor dart;
    private AppCompatActivity activity;

    @Before
    public void openCourseTab() {
        // The io work runs at once on the caller's thread, so that a scan's call is subscribed to
        // its result before the test hands the result in.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        ApplicationReference.setApplicationReference(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = CourseFragment.courseFragment();
        // commitNow adds the fragment synchronously, so requireView on the next line already has
        // its view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        FlutterView view = fragment.requireView().findViewById(R.id.course_flutter_view);
        // If the view has no engine attached, this throws a NullPointerException and every test
        // fails in setup.
        dart = view.getAttachedFlutterEngine().getDartExecutor();
    }

    @After
    public void resetSchedulers() {
        RxJavaHooks.reset();
    }

    /** Answers of Dart's calls, in the order they come. */
    private List<String> call(String method, Object arguments) throws InterruptedException {
        // Synchronized because answers may be added while waitFor reads the list on the test
        // thread.
        List<String> replies = Collections.synchronizedList(new ArrayList<>());
        dart.dispatchFromDart(CHANNEL, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // String.valueOf turns a null result into "null", and the tests compare the list's
                // toString, e.g. "[Success]".
                replies.add(String.valueOf(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // Only the code is kept: an error with code "unknownMethod" becomes "error
                // unknownMethod", and one with a null code becomes "error null". So the "[error]"
                // expected after a cancelled scan must come through success, not here.
                replies.add("error " + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("not implemented");
            }
        });
        // A scan answers only after the test hands in a result, so waiting here would spend the
        // whole limit. The empty list is returned, and it fills later.
        if (!"scanQRCode".equals(method)) {
            waitFor(replies);
        }
        return replies;
    }

    private static void waitFor(List<String> replies) throws InterruptedException {
        // At most 100 rounds of 20 ms, about two seconds. If nothing arrives it returns quietly,
        // and the following assertion fails showing "[]".
        for (int i = 0; i < 100 && replies.isEmpty(); i++) {
            Thread.sleep(20);
            // Each round runs the work queued on the main looper, which is where the answers may
            // be posted.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aCheckSavedFromDartComesBackInTheCheckList() throws Exception {
        // The saved pid comes back as a JSON array string inside the single answer.
        assertEquals("[Success]", call("saveCheck", Collections.singletonMap("pid", "poi:7")).toString());
        assertEquals("[[\"poi:7\"]]", call("retrieveCheckList", null).toString());
        // An unknown method is answered through error with its own name as code, not through
        // notImplemented.
        assertEquals("[error unknownMethod]", call("unknownMethod", null).toString());
    }

    /** A scan answers Dart once, with the code read, or "error" when the scan screen is left without one. */
    @Test
    public void eachScanAnswersItsOwnCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity shadow = shadowOf(activity);

        List<String> first = call("scanQRCode", null);
        // Runs the queued work so the scan screen's start is recorded before it is read.
        ShadowLooper.idleMainLooper();
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(CourseScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan screen gets ML Kit's scanner (it logs an error when it can't) and runs the camera stand-in
        // until its cancel button leaves it.
        CourseScanActivity screen = Robolectric.buildActivity(CourseScanActivity.class, scan).setup().get();
        // No ERROR-level log under this tag means the screen got its scanner.
        assertTrue(ShadowLog.getLogsForTag("CourseScanActivity").stream().noneMatch(log -> log.type == Log.ERROR));
        screen.findViewById(R.id.course_scan_cancel).performClick();
        assertTrue(screen.isFinishing());
        // Delivers the result for the recorded intent as if the scan screen had returned cancelled
        // with no data.
        shadow.receiveResult(scan, Activity.RESULT_CANCELED, null);
        waitFor(first);
        assertEquals("[error]", first.toString());

        List<String> second = call("scanQRCode", null);
        ShadowLooper.idleMainLooper();
        // The second scan's result is returned with the code's value in the QRCODE_VALUE extra,
        // and the answer is that value as a string.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("QRCODE_VALUE", "https://www.park.example/fr/visit/42"));
        waitFor(second);
        assertEquals("[https://www.park.example/fr/visit/42]", second.toString());
        // The first list still has only its own answer, so the second result did not reach the
        // first call.
        assertEquals("[error]", first.toString());
    }
}
