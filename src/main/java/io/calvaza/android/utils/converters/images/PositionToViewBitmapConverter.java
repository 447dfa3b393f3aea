/*
 * Captures a rectangular region of a View as a new bitmap. The RectF is read as fractions of the
 * view's width and height and clipped to the unit square. The view is then drawn into a canvas
 * shifted so that region lands at the bitmap's origin.
 */
package io.calvaza.android.utils.converters.images;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import io.calvaza.android.common.Converter;

import org.jetbrains.annotations.NotNull;

public class PositionToViewBitmapConverter implements Converter<RectF, Bitmap> {

    @NotNull private final View view;

    public PositionToViewBitmapConverter(@NotNull View view) {
        this.view = view;
    }

    @Override public Bitmap convert(RectF position) {
        int width = view.getWidth();
        int height = view.getHeight();

        RectF area = new RectF(position);
        // Clipping to 0..1 keeps the region inside the view. A region entirely outside the view
        // becomes empty instead of keeping its original coordinates.
        if (!area.intersect(0f, 0f, 1f, 1f)) {
            area.setEmpty();
        }

        // Example: an area from 0.25 to 0.75 across a 400 px wide view gives a bitmap 200 px wide.
        // Math.max turns an empty area into a 1x1 bitmap, since createBitmap rejects zero sizes.
        Bitmap screenshot = Bitmap.createBitmap(Math.max(1, (int) (area.width() * width)),
            Math.max(1, (int) (area.height() * height)), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(screenshot);
        canvas.save();
        // Shifting by the area's top-left corner in pixels makes view.draw paint the chosen region
        // at 0,0. Everything else falls outside the bitmap and is dropped.
        canvas.translate(-area.left * width, -area.top * height);
        view.draw(canvas);
        canvas.restore();

        return screenshot;
    }
}
