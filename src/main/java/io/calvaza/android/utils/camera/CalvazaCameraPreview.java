/*
 * Shows a live preview of an already opened Camera on a SurfaceView and resizes the view so the
 * preview keeps its aspect ratio inside the parent. The constructor registers the view as its own
 * holder callback. surfaceCreated picks a preview size into mSize and starts the preview.
 * surfaceChanged then stops the preview, recomputes rotation, focus mode, preview size, picture
 * ratio and centred layout bounds, and restarts it, so it relies on surfaceCreated having set
 * mSize first. Errors go to the listener instead of being thrown, and release detaches the
 * callback.
 */
package io.calvaza.android.utils.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.calvaza.android.utils.camera.listeners.CalvazaCameraListener;

import java.io.IOException;

class CalvazaCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "SurfaceView";
    private final int cameraId;
    @NonNull
    private final Camera camera;
    @NonNull
    private final CalvazaCameraListener calvazaCameraListener;
    /**
     * Preview size chosen in surfaceCreated; it stays null until then, and surfaceChanged
     * dereferences it.
     */
    private Camera.Size mSize;

    public CalvazaCameraPreview(
            @NonNull Context context,
            int cameraId,
            @NonNull Camera camera,
            @NonNull CalvazaCameraListener calvazaCameraListener) {
        super(context);
        this.cameraId = cameraId;
        this.camera = camera;
        this.calvazaCameraListener = calvazaCameraListener;
        // Callbacks keep arriving until release removes this registration.
        getHolder().addCallback(this);
    }

    public void release() {
        getHolder().removeCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Without a surface there is nothing to attach the preview to, so nothing is reconfigured.
        if (getHolder().getSurface() == null) return;
        // stopPreview can throw when no preview is running, which is harmless here because the
        // preview is restarted at the end of this method.
        try {
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // An unrecognised rotation value leaves degrees at 0 and is treated as the natural
        // orientation.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        // Examples: a front camera with orientation 270 at display rotation 90 gives (360 - 360 %
        // 360) % 360 = 0, and a back camera with orientation 90 at rotation 0 gives (90 - 0 + 360)
        // % 360 = 90.
        int finalRotation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera image is mirrored
            finalRotation = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            finalRotation = (info.orientation - degrees + 360) % 360;
        }

        // The same angle is used for the saved JPEG rotation and for the on-screen preview.
        parameters.setRotation(finalRotation);
        camera.setDisplayOrientation(finalRotation);

        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        parameters.setPreviewSize(mSize.width, mSize.height);

        Camera.Size size = parameters.getPictureSize();
        int pictureWidth = size.width;
        int pictureHeight = size.height;

        // The inner divisions are integer divisions and truncate before the float cast; e.g. a
        // 1080x1920 surface with a 4000x3000 picture gives 1440 < 1920, so ratio = (3000 * 1920 /
        // 4000) / 1080 = 1440 / 1080 ≈ 1.333.
        float ratio = width * pictureWidth / pictureHeight < height
                ? (float) (pictureHeight * height / pictureWidth) / width
                : (float) (pictureWidth * width / pictureHeight) / height;

        calvazaCameraListener.onRatioChanged(ratio);

        // At display rotation 0 or 180 the preview width and height are swapped before fitting.
        int previewHeight = (degrees == 0 || degrees == 180) ? mSize.width : mSize.height;
        int previewWidth = (degrees == 0 || degrees == 180) ? mSize.height : mSize.width;

        FrameLayout.LayoutParams layoutParams;
        // Fits the preview to the surface by filling one dimension; e.g. surface 1080x1920 with
        // mSize 1920x1080 at rotation 0 gives 1080 * 1920 / 1080 = 1920, not < 1920, so the params
        // become 1080x1920.
        if (width * previewHeight / previewWidth < height) {
            layoutParams = new FrameLayout.LayoutParams(height * previewWidth / previewHeight, height);
        } else {
            layoutParams = new FrameLayout.LayoutParams(width, width * previewHeight / previewWidth);
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        setLayoutParams(layoutParams);

        // Any failure while applying parameters or restarting goes to the listener.
        try {
            camera.setParameters(parameters);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (Exception e) {
            calvazaCameraListener.onCameraError(e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // A size replaces the current pick when either dimension is larger, so the result
            // depends on list order; e.g. 1920x1080 followed by 1440x1440 ends on 1440x1440.
            for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
                if (mSize == null) {
                    mSize = s;
                } else if (s.height > mSize.height || s.width > mSize.width) {
                    mSize = s;
                }
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            calvazaCameraListener.onCameraError(e);
        }
    }

    /**
     * Nothing is done here; stopping and releasing the camera is left to
     * CalvazaCameraView.releaseCamera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
