// Stand-in for ML Kit's camera source (com.google.mlkit:camera, not served here). There is no
// camera device: while started, it takes the preview's current picture as the frame, about ten
// times a second, runs the detector on it and hands the task to the callback. A preview with no
// picture gives no frame.
package com.google.mlkit.vision.camera;

import android.graphics.Bitmap;

import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.interfaces.Detector;

public class CameraXSource {

    private static final long FRAME_INTERVAL_MS = 100L;

    private final CameraSourceConfig config;
    private final PreviewView previewView;
    private boolean started;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Bitmap bitmap = previewView.getBitmap();
            if (bitmap != null) {
                deliver(bitmap);
            }
            previewView.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public CameraXSource(CameraSourceConfig config, PreviewView previewView) {
        this.config = config;
        this.previewView = previewView;
    }

    public void start() {
        if (!started) {
            started = true;
            previewView.postDelayed(frame, FRAME_INTERVAL_MS);
        }
    }

    public void stop() {
        started = false;
        previewView.removeCallbacks(frame);
    }

    public void close() {
        stop();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(Bitmap bitmap) {
        Detector detector = config.getDetector();
        DetectionTaskCallback callback = config.getDetectionTaskCallback();
        // The rotation is always passed as 0 here, whereas the real source passes the rotation
        // that the camera reports for each frame.
        callback.onDetectionTaskReceived(detector.process(bitmap, 0));
    }
}
