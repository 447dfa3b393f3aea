/*
 * Holds process-wide settings in static fields: where captured media goes, a transform applied to
 * captured bitmaps, a locale provider, the HTML tag handler and a capture flash color.
 * prepareFor(application) returns a Builder whose fields start with defaults: the public DCIM
 * directory, an identity bitmap transform, an AndroidLocaleProvider, a no-op tag handler and a
 * transparent flash. Chained with-calls replace these defaults, and initialise() copies all of
 * them into the static fields at once. Until initialise() runs, the object getters return null and
 * the flash color is 0, so it must be called before any getter is used.
 */
package io.calvaza.android.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.utils.handlers.NoOpTagHandler;
import io.calvaza.android.utils.providers.AndroidLocaleProvider;

import java.io.File;

import static android.os.Environment.DIRECTORY_DCIM;
import static android.os.Environment.getExternalStoragePublicDirectory;
import static io.calvaza.android.utils.handlers.CompositeTagHandler.compositeTagHandler;

public class CalvazaUtils {

    @NonNull
    private static Provider<File> mediaDestinationProvider;

    @NonNull
    private static Converter<Bitmap, Bitmap> capturedPictureTransformer;

    @NonNull
    private static Provider<String> localeProvider;

    @NonNull
    private static Html.TagHandler tagHandler;

    /**
     * A plain int, so before initialise() it reads 0, the same value as Color.TRANSPARENT.
     */
    private static int captureFlashColor;

    public static int capturedFlashColor() {
        return captureFlashColor;
    }

    public static Converter<Bitmap, Bitmap> capturedPictureTransformer() {
        return capturedPictureTransformer;
    }

    @NonNull
    public static Html.TagHandler htmlCustomTagHandler() {
        return tagHandler;
    }

    private static void initialiseWith(@NonNull final Builder builder) {
        mediaDestinationProvider = builder.mediaDestinationProvider;
        captureFlashColor = builder.captureFlashColor;
        capturedPictureTransformer = builder.capturedPictureTransformer;
        localeProvider = builder.localeProvider;
        tagHandler = builder.tagHandler;
    }

    public static Provider<File> mediaDestinationProvider() {
        return mediaDestinationProvider;
    }

    public static Builder prepareFor(@NonNull final Application application) {
        return new Builder(application);
    }

    /**
     * Replaces only the transform, without going through a Builder. A later initialise()
     * overwrites it with that builder's transform.
     */
    public static void setCapturedPictureTransformer(@NonNull final Converter<Bitmap, Bitmap> capturedPictureTransformer) {
        CalvazaUtils.capturedPictureTransformer = capturedPictureTransformer;
    }

    public static Provider<String> utilsLocaleProvider() {
        return localeProvider;
    }

    public static class Builder {

        @NonNull
        private final Application application;

        @NonNull
        private Provider<File> mediaDestinationProvider = new Provider<File>() {
            @Override
            public File get() {
                // Evaluated on each get(), so the directory is looked up when media is saved
                // rather than when the builder is created.
                return getExternalStoragePublicDirectory(DIRECTORY_DCIM);
            }
        };

        @NonNull
        private Converter<Bitmap, Bitmap> capturedPictureTransformer = new Converter<Bitmap, Bitmap>() {
            @Override
            public Bitmap convert(final Bitmap from) {
                // Identity transform: the captured bitmap comes back unchanged.
                return from;
            }
        };

        @NonNull
        private Provider<String> localeProvider = new AndroidLocaleProvider();


        @NonNull
        private Html.TagHandler tagHandler = new NoOpTagHandler();

        private int captureFlashColor = Color.TRANSPARENT;

        public Builder(@NonNull final Application application) {
            this.application = application;
        }

        public void initialise() {
            // Copies this builder's current values. Calling initialise() again, from this builder
            // or another, replaces every setting.
            initialiseWith(this);
        }

        public Builder withCaptureFlashColor(final int color) {
            captureFlashColor = color;
            return this;
        }

        public Builder withCapturedPictureTransformer(@NonNull final Converter<Bitmap, Bitmap> capturedPictureTransformer) {
            this.capturedPictureTransformer = capturedPictureTransformer;
            return this;
        }

        public Builder withLocaleProvider(@NonNull final Provider<String> localeProvider) {
            this.localeProvider = localeProvider;
            return this;
        }

        public Builder withMediaDestinationFolder(@NonNull final Provider<File> mediaDestinationProvider) {
            this.mediaDestinationProvider = mediaDestinationProvider;
            return this;
        }

        public Builder withTagHandler(@NonNull final Html.TagHandler... tagHandlers) {
            // The given handlers are merged into one composite. Each call replaces the previous
            // handler rather than adding to it.
            this.tagHandler = compositeTagHandler(tagHandlers);
            return this;
        }
    }
}
