package com.bratero.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.calvaza.android.ui.converters.AlignmentToGravityConverter;
import io.calvaza.android.ui.models.TextStyle;

@SuppressWarnings("unused")
public class UiUtils {

    /**
     * Applies the style to given view.
     * Just giving the style will not apply it to the View, this method will do this for you.
     *
     * @param view  TextView on which the style must be applied.
     *              If given view is null, the method does nothing.
     * @param style Style to apply to the given TextView.
     *              If given style is null, the method does nothing.
     */
    public static void applyTextStyle(@Nullable TextView view, @Nullable TextStyle style) {
        // A null view or style makes this a no-op. Flags that are false are never reset, so a
        // reused view keeps any earlier bold or all-caps.
        if (view == null || style == null)
            return;

        // Bold is added to the view's current typeface, so its font family is kept.
        if (style.isBold())
            view.setTypeface(view.getTypeface(), Typeface.BOLD);

        if (style.isUppercase())
            view.setAllCaps(true);

        if (style.getColor() != null)
            view.setTextColor(style.getColor());

        // Gravity is always overwritten, unlike color, which is only applied when the style sets
        // one.
        AlignmentToGravityConverter gravity = new AlignmentToGravityConverter();
        view.setGravity(gravity.convert(style.getAlignment()));
    }

    /**
     * Bitmap drawables return their own bitmap, and vectors are drawn into a new ARGB_8888 bitmap.
     * Any other type, including a null drawable, throws IllegalArgumentException.
     */
    public static Bitmap bitmapFromDrawableRes(@NonNull Context context, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;

            // The bitmap uses the vector's intrinsic size in pixels. createBitmap rejects a width
            // or height of zero or less.
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds must match the canvas, or the vector draws at whatever bounds it last
            // had.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);

            return bitmap;
        } else {
            throw new IllegalArgumentException("Unsupported drawable type.");
        }
    }

    /**
     * Returns the on-screen position relative to the top-left of the window's visible display
     * frame. For example, a view at screen y=300 with a frame top of 63 gives y=237.
     */
    public static int[] getAbsoluteViewPosition(View targetView) {
        View rootView = targetView.getRootView();
        if (rootView != null) {
            int[] targetLocation = new int[2];
            targetView.getLocationOnScreen(targetLocation);
            int x = targetLocation[0];
            int y = targetLocation[1];

            Rect displayFrame = new Rect();
            targetView.getWindowVisibleDisplayFrame(displayFrame);

            int[] rootLocation = new int[2];
            rootView.getLocationOnScreen(rootLocation);

            int absoluteX = x - displayFrame.left;
            int absoluteY = y - displayFrame.top;

            return new int[]{absoluteX, absoluteY};
        } else {
            return new int[]{0, 0};
        }
    }

}
