/*
 * Picasso transformation that resizes each loaded bitmap by a fixed factor, optionally multiplied
 * by the screen density read from Resources, and recycles the source bitmap when a new one is
 * produced.
 */
package io.calvaza.android.map.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.squareup.picasso.Transformation;

public class ScaleTransformation implements Transformation {

    private final float scale;
    private final float density;

    public static Transformation densityScaleTransformation(float scale, @NonNull Resources resources) {
        return new ScaleTransformation(scale, resources.getDisplayMetrics().density);
    }

    public static Transformation scaleTransformation(float scale) {
        return new ScaleTransformation(scale, 1f);
    }

    public ScaleTransformation(float scale, float density) {
        this.scale = scale;
        this.density = density;
    }

    @Override
    public String key() {
        // The key holds only the scale, so density plays no part in it.
        return "relativeScale-" + scale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Sizes are truncated to int. For example, a 100 px wide source with scale 1.5 and density
        // 2 becomes 300 px wide. Filtering is off.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                source,
                (int) (source.getWidth() * scale * density),
                (int) (source.getHeight() * scale * density), false);
        // createScaledBitmap may hand back the source itself when the size is unchanged, so the
        // source is recycled only when a distinct bitmap was returned.
        if (scaledBitmap != source) {
            source.recycle();
        }
        return scaledBitmap;
    }
}
