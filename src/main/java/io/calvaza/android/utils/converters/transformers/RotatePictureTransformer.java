/*
 * The factory returns a converter that only captures the angle. Each call either hands back its
 * input or builds a rotated copy through a Matrix.
 */
package io.calvaza.android.utils.converters.transformers;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import io.calvaza.android.common.Converter;

public class RotatePictureTransformer {

    /**
     * Turns pictures by the given degrees, clockwise. 0 leaves them as they are.
     */
    public static Converter<Bitmap, Bitmap> rotateTransformer(final int degrees) {
        return new Converter<Bitmap, Bitmap>() {
            @Override
            public Bitmap convert(Bitmap from) {
                // Any multiple of 360, such as -720, returns the very same bitmap. A value like 90
                // instead builds a new bitmap with width and height swapped.
                if (degrees % 360 == 0) {
                    return from;
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // The true flag turns on filtering, which smooths the pixels at angles that are
                // not multiples of 90.
                return Bitmap.createBitmap(from, 0, 0, from.getWidth(), from.getHeight(), matrix, true);
            }
        };
    }
}
