// Stand-in for ML Kit's CameraXSource (com.google.mlkit:camera is not served here). The host has no camera:
// while started, it ticks a frame every FRAME_INTERVAL_MS on the main thread and hands the config's callback a
// finished task with no detection of its own; the screens read the frame from their PreviewView.
package com.google.mlkit.vision.camera;

import android.os.Handler;
import android.os.Looper;

import androidx.camera.view.PreviewView;

import com.google.android.gms.tasks.Tasks;

public class CameraXSource {
    static final long FRAME_INTERVAL_MS = 100;

    private final CameraSourceConfig config;
    private final PreviewView preview;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public CameraXSource(CameraSourceConfig config, PreviewView preview) {
        this.config = config;
        this.preview = preview;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.postDelayed(this::frame, FRAME_INTERVAL_MS);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void frame() {
        if (!started) return;
        ((DetectionTaskCallback) config.callback).onDetectionTaskReceived(Tasks.forResult(null));
        if (started) handler.postDelayed(this::frame, FRAME_INTERVAL_MS);
    }
}
