/*
 * Static helpers that apply one view property to many views at once through varargs. It also has
 * null-tolerant setters that return the view, so a possibly absent view can be handled in one
 * call.
 */
package io.calvaza.android.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

public class ViewUtils {
    public static void addViews(@NonNull final ViewGroup parent, final View... views) {
        for (View v : views) {
            parent.addView(v);
        }
    }

    public static void setAlpha(final float alpha, final View... views) {
        for (View v : views) {
            v.setAlpha(alpha);
        }
    }

    public static void setEnabled(final boolean enabled, final View... views) {
        for (View v : views) {
            v.setEnabled(enabled);
        }
    }

    @Nullable
    public static View setOnClickListener(@Nullable final View view, @NonNull final View.OnClickListener onClickListener) {
        if (view == null) {
            // Returns null here, so a caller can pass a view that may be missing without its own
            // null check.
            return view;
        }
        view.setOnClickListener(onClickListener);
        return view;
    }

    public static void setScale(final float scale, final View... views) {
        for (View v : views) {
            // Setting the same factor on both axes keeps the view's proportions.
            v.setScaleX(scale);
            v.setScaleY(scale);
        }
    }

    public static void setTextAndVisibility(@Nullable final TextView view, final CharSequence text) {
        if (view == null) {
            return;
        }

        // Null or empty text hides the view with GONE, which also frees its layout space. The text
        // is still set, so a hidden view does not keep an old value.
        final boolean empty = text == null || text.length() == 0;
        view.setVisibility(empty ? GONE : VISIBLE);
        view.setText(text);
    }

    public static void setTranslateY(final float translateY, final View... views) {
        for (View v : views) {
            v.setTranslationY(translateY);
        }
    }

    @Nullable
    public static View setVisibility(@Nullable final View view, final int visibility) {
        if (view == null) {
            return view;
        }
        view.setVisibility(visibility);
        return view;
    }
}
