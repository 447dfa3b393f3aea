// Stand-in for ML Kit's camera source (com.google.mlkit:camera, not served here): what the camera
// source runs, on which camera, at which preview size.
package com.google.mlkit.vision.camera;

import android.content.Context;

import com.google.mlkit.vision.interfaces.Detector;

public class CameraSourceConfig {

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Context context;
    private final Detector<?> detector;
    private final DetectionTaskCallback<?> callback;
    private final int facing;
    private final int previewWidth;
    private final int previewHeight;

    private CameraSourceConfig(Builder<?> builder) {
        context = builder.context;
        detector = builder.detector;
        callback = builder.callback;
        facing = builder.facing;
        previewWidth = builder.previewWidth;
        previewHeight = builder.previewHeight;
    }

    public Context getContext() {
        return context;
    }

    public Detector<?> getDetector() {
        return detector;
    }

    public DetectionTaskCallback<?> getDetectionTaskCallback() {
        return callback;
    }

    public int getCameraFacing() {
        return facing;
    }

    public int getRequestedPreviewWidth() {
        return previewWidth;
    }

    public int getRequestedPreviewHeight() {
        return previewHeight;
    }

    public static class Builder<DetectionResultT> {
        private final Context context;
        private final Detector<DetectionResultT> detector;
        private final DetectionTaskCallback<DetectionResultT> callback;
        private int facing = CAMERA_FACING_BACK;
        private int previewWidth = 480;
        private int previewHeight = 360;

        public Builder(Context context, Detector<DetectionResultT> detector, DetectionTaskCallback<DetectionResultT> callback) {
            this.context = context;
            this.detector = detector;
            this.callback = callback;
        }

        public Builder<DetectionResultT> setFacing(int facing) {
            if (facing != CAMERA_FACING_BACK && facing != CAMERA_FACING_FRONT) {
                throw new IllegalArgumentException("Invalid camera facing: " + facing);
            }
            this.facing = facing;
            return this;
        }

        public Builder<DetectionResultT> setRequestedPreviewSize(int width, int height) {
            this.previewWidth = width;
            this.previewHeight = height;
            return this;
        }

        public CameraSourceConfig build() {
            return new CameraSourceConfig(this);
        }
    }
}
