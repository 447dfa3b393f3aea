/*
 * NO_OP is one shared listener whose two callbacks do nothing. It can be passed where a listener
 * is required but the ratio and errors are not needed.
 */
package io.calvaza.android.utils.camera.listeners;

/**
 * Told of the preview's ratio and of camera errors.
 */
public interface CalvazaCameraListener {

    CalvazaCameraListener NO_OP = new CalvazaCameraListener() {
        @Override
        public void onRatioChanged(float ratio) {
        }

        @Override
        public void onCameraError(Exception exception) {
        }
    };

    void onRatioChanged(float ratio);

    void onCameraError(Exception exception);
}
