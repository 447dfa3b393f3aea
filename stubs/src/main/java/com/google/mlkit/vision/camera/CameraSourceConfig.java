// Stand-in for ML Kit's camera source configuration (com.google.mlkit:camera is not served here).
// Holds what the scan screens set: the detector, the per-frame callback, the facing and the preview size.
package com.google.mlkit.vision.camera;

import android.content.Context;

import com.google.mlkit.vision.interfaces.Detector;

public class CameraSourceConfig {
    public static final int CAMERA_FACING_FRONT = 0;
    public static final int CAMERA_FACING_BACK = 1;

    final Context context;
    final Detector<?> detector;
    final DetectionTaskCallback<?> callback;
    final int facing;
    final int previewWidth;
    final int previewHeight;

    private CameraSourceConfig(Builder builder) {
        context = builder.context;
        detector = builder.detector;
        callback = builder.callback;
        facing = builder.facing;
        previewWidth = builder.previewWidth;
        previewHeight = builder.previewHeight;
    }

    public static class Builder {
        private final Context context;
        private final Detector<?> detector;
        private final DetectionTaskCallback<?> callback;
        private int facing = CAMERA_FACING_BACK;
        private int previewWidth;
        private int previewHeight;

        public <T> Builder(Context context, Detector<T> detector, DetectionTaskCallback<T> callback) {
            this.context = context;
            this.detector = detector;
            this.callback = callback;
        }

        public Builder setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            return this;
        }

        public CameraSourceConfig build() {
            return new CameraSourceConfig(this);
        }
    }
}
