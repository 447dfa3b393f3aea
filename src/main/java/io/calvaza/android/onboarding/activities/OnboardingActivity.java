/*
 * Full-screen activity that shows onboarding scenes one at a time through OnboardingLayout. It
 * reads an OnboardingAct from its launching intent into a queue, and while resumed it also appends
 * scenes from acts broadcast locally under ACTION_INCOMING_ACT. Each dismissal or back press takes
 * the next scene, and when the queue is empty the activity finishes. The first scene is shown only
 * after the enter animation completes.
 */
package io.calvaza.android.onboarding.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.calvaza.android.onboarding.CalvazaOnboarding;
import io.calvaza.android.onboarding.models.OnboardingAct;
import io.calvaza.android.onboarding.models.OnboardingScene;
import io.calvaza.android.onboarding.repositories.OnboardingRepository;
import io.calvaza.android.onboarding.views.OnboardingLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OnboardingActivity extends AppCompatActivity implements OnboardingLayout.Listener {

    public static final String ACTION_INCOMING_ACT = "io.calvaza.android.onboarding.action.INCOMING_ACT";
    public static final String EXTRA_ACT = "io.calvaza.android.onboarding.extras.ACT";

    private OnboardingLayout layout;
    private @NotNull final List<OnboardingScene> scenes = new ArrayList<>();
    /**
     * Read when the activity is constructed, so CalvazaOnboarding must already be initialized.
     */
    private @NotNull final OnboardingRepository onboardingRepository = CalvazaOnboarding.onboardingRepository();

    private @NotNull OnboardingAct act(Intent intent) {
        // A missing extra yields an act with builder defaults: no scenes, zero colors and "Got
        // it!" text.
        OnboardingAct act = (OnboardingAct) intent.getSerializableExtra(EXTRA_ACT);
        if (act == null) {
            act = OnboardingAct.Builder.onboardingAct().build();
        }
        return act;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            OnboardingAct act = act(intent);
            // Scenes that arrive while one is on screen are queued behind the remaining ones, not
            // shown at once.
            scenes.addAll(act.getScenes());
        }
    };

    private void popScenes() {
        if (scenes.isEmpty()) {
            finish();
            return;
        }

        // Scenes are taken from the front, so they appear in the order the act listed them.
        OnboardingScene scene = scenes.remove(0);

        // Keyless scenes are shown every time; keyed ones only if the repository has no record of
        // them, and they are recorded as soon as they are highlighted. A skipped scene leaves the
        // previous highlight on screen until the next dismissal pops again.
        if (scene.getKey() == null || !onboardingRepository.hasSceneBeenDisplayed(scene.getKey())) {
            layout.highlight(scene);
            onboardingRepository.markAsDisplayed(scene.getKey());
        }
    }

    @Override
    public void onBackPressed() {
        popScenes();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OnboardingAct act = act(getIntent());
        scenes.addAll(act.getScenes());

        layout = new OnboardingLayout(this, act.getGotItText(), act.getBgColor(), act.getFgColor());
        layout.setListener(this);

        setContentView(layout);
    }

    @Override
    public void onDismiss() {
        popScenes();
    }

    @Override
    public void onEnterAnimationComplete() {
        OnboardingAct act = act(getIntent());
        getWindow().setStatusBarColor(act.getBgColor());
        popScenes();
    }

    @Override
    public void onPause() {
        // The receiver is registered only between onResume and onPause, so acts broadcast while
        // this activity is paused are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_INCOMING_ACT));
    }
}
