/*
 * Asks the store manager from ManagerInjector whether an update is available, in an environment
 * without Google Play, and checks that the stream answers false exactly once.
 */
package com.bratero.android.core.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bratero.android.core.injectors.ManagerInjector;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without Google Play, the update check answers once that no update is available. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {

    @Test
    public void noUpdateWithoutPlay() {
        List<Boolean> answers = new ArrayList<>();
        ManagerInjector.storeManager(RuntimeEnvironment.getApplication())
                .hasAvailableUpdate()
                .subscribe(answers::add, error -> answers.add(null));
        // Idling the main looper lets answers delivered there arrive before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(false), answers);
    }
}
