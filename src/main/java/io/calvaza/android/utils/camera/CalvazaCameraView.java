/*
 * Owns a Camera for the chosen camera id and hosts a CalvazaCameraPreview with a flash overlay
 * above it. It captures pictures to JPEG files through an RxJava Observable. The camera is opened
 * when the view is attached to a window, released when it is detached, and reopened by
 * setCameraId. capturePicture shows the overlay, autofocuses when supported, takes a picture and
 * writes the JPEG bytes to the media destination. It then decodes the file, applies EXIF-based
 * rotation and the configured transformer, and overwrites the file before restarting the preview
 * and fading the overlay. Clicks trigger a refocus and are forwarded to the listener given to
 * setOnClickListener.
 */
package io.calvaza.android.utils.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.utils.R;
import io.calvaza.android.utils.CalvazaUtils;
import io.calvaza.android.utils.camera.listeners.CalvazaCameraListener;
import io.calvaza.android.utils.converters.transformers.RotatePictureTransformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CalvazaCameraView extends FrameLayout implements View.OnClickListener {
    /**
     * Used to build picture file names at one-second resolution.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    /**
     * Overlay kept invisible at alpha 0; capturePicture sets it to 1 and fades it back after a
     * completed capture.
     */
    private final View flashView;

    /**
     * Set from the camera styleable attribute, 0 when absent, and changed through setCameraId.
     */
    private int cameraId = 0;
    /**
     * Null until refreshCamera opens it, and reset to null by releaseCamera.
     */
    private Camera camera;
    private CalvazaCameraPreview cameraPreview;

    /**
     * The view registers itself with super as click listener, so the caller's listener is kept
     * here and called from onClick.
     */
    @Nullable
    private OnClickListener clickListener;

    public CalvazaCameraView(@NonNull Context context) {
        this(context, null);
    }

    public CalvazaCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalvazaCameraView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        flashView = new View(context);
        flashView.setBackgroundColor(CalvazaUtils.capturedFlashColor());
        flashView.setAlpha(0f);

        // The attribute array must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalvazaCameraView, defStyleAttr, 0);
        cameraId = typedArray.getInt(R.styleable.CalvazaCameraView_camera, 0);
        typedArray.recycle();

        // Calls super directly because the overridden setOnClickListener only stores the listener.
        super.setOnClickListener(this);
    }

    /**
     * Applies the EXIF orientation to the saved JPEG. Front-facing is read from the camera info
     * of cameraId. For front pictures, 90 and 270 are swapped, and any other orientation value still
     * gets a 180 turn.
     */
    private Bitmap extractBitmap(File capturedPictureFile) throws IOException {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        boolean isFront = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        ExifInterface ei;

        ei = new ExifInterface(capturedPictureFile.getPath());
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        Bitmap bitmap = BitmapFactory.decodeFile(capturedPictureFile.getPath());

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = RotatePictureTransformer.rotateTransformer(isFront ? 270 : 90).convert(bitmap);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = RotatePictureTransformer.rotateTransformer(180).convert(bitmap);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = RotatePictureTransformer.rotateTransformer(isFront ? 90 : 270).convert(bitmap);
                break;
            default:
                if (isFront) {
                    bitmap = RotatePictureTransformer.rotateTransformer(180).convert(bitmap);
                }
        }

        return bitmap;
    }

    private void refreshCamera() {
        // Releasing first ensures only one open camera and one preview exist; removeAllViews also
        // drops the old flash overlay.
        releaseCamera();

        // Camera.open throws a RuntimeException when the camera cannot be opened, and it is not
        // caught here.
        camera = Camera.open(cameraId);
        // NO_OP drops the preview's ratio and error callbacks.
        addView(cameraPreview = new CalvazaCameraPreview(getContext(), cameraId, camera, CalvazaCameraListener.NO_OP));

        // Added after the preview so the overlay is drawn on top of it.
        addView(flashView);
    }

    private void releaseCamera() {
        // Detaches the holder callback before the preview view is removed.
        if (cameraPreview != null) cameraPreview.release();
        removeAllViews();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The overlay turns opaque as soon as this method is called, before anyone subscribes; the
     * capture itself starts only on subscription, subscribed on the computation scheduler.
     */
    public Observable<File> capturePicture() {
        //Action to capture picture
        flashView.setAlpha(1F);

        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(final Subscriber<? super File> subscriber) {
                // Autofocus runs first when supported, and the picture is taken whether or not
                // focusing succeeded.
                if (camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            takePicture(subscriber);
                        }
                    });
                } else {
                    takePicture(subscriber);
                }
            }

            private void takePicture(final Subscriber<? super File> subscriber) {
                //We take a picture
                camera.takePicture(null, null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        final File destination = CalvazaUtils.mediaDestinationProvider().get();

                        // Creates the destination folder when it does not exist and fails the
                        // stream if that does not work.
                        if (!destination.exists() && !destination.mkdirs()) {
                            subscriber.onError(new IllegalStateException("Unable de create target folder."));
                        } else {
                            final String date = DATE_FORMAT.format(new Date());
                            // The name is IMG_ followed by the formatted current time and .jpg.
                            final File capturedPictureFile = new File(destination, "IMG_" + date + ".jpg");

                            try {
                                final FileOutputStream outputStream = new FileOutputStream(capturedPictureFile);
                                outputStream.write(data);
                                outputStream.close();
                                // Emits the file once and completes, which lets flatMap
                                // post-process it.
                                subscriber.onNext(capturedPictureFile);
                                subscriber.onCompleted();
                            } catch (IOException e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                });
            }
        }).flatMap(new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                // Rewrites the same file: decode, rotate from EXIF, apply the configured
                // transformer, then recompress.
                try {
                    Bitmap bitmap = extractBitmap(file);
                    Bitmap transformedBitmap = CalvazaUtils.capturedPictureTransformer().convert(bitmap);

                    FileOutputStream outputStream = new FileOutputStream(file);

                    // Quality 100; the rotation now sits in the pixels, since this re-encoded file
                    // is written from the bitmap.
                    transformedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                    outputStream.close();
                } catch (IOException e) {
                    // Failures are emitted as an error instead of thrown.
                    return Observable.error(e);
                }

                return Observable.just(file);
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Runs only on completion, not on error; Camera stops its preview after
                // takePicture, so it is restarted here.
                camera.startPreview();
                flashView.animate().alpha(0f).start();
            }
        }).subscribeOn(Schedulers.computation());
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The camera is opened whenever the view is attached.
        refreshCamera();
    }

    @Override
    public void onClick(View view) {
        if (camera != null) {
            // Cancels any running focus and starts a new one with no callback.
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        }
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Frees the camera before the view leaves the window.
        releaseCamera();
        super.onDetachedFromWindow();
    }

    public void setCameraId(int cameraId) {
        // The same id is ignored; a new id reopens the camera immediately, even if the view is not
        // attached.
        if (this.cameraId != cameraId) {
            this.cameraId = cameraId;
            refreshCamera();
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // Only stored; super keeps this view itself as its click listener.
        clickListener = l;
    }
}
