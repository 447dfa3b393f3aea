/*
 * Renders a POI marker into a bitmap: a background chosen from the shape and state, then either
 * centered text or a tinted drawable icon on top. Callers build an instance with poiIcon, may set
 * text with withText, and then call create, which draws a new BitmapDrawable on each call. Sizes,
 * tint and text paint are fixed in the constructor from the shape and state; only the text can
 * change afterwards.
 */
package com.bratero.android.ui.common.poi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.bratero.android.R;
import com.bratero.android.utils.DimensionUtils;

import io.calvaza.android.utils.injectors.ApplicationInjector;

public class PoiIcon {

    public enum Shape {BADGE, PIN, HEART}

    public enum State {DEFAULT, SELECTED, VISITED}

    @DrawableRes private final int background;
    private final int backgroundWidth, backgroundHeight;

    @DrawableRes private final int icon;
    private final int iconTint, iconWidth, iconHeight, iconPaddingX, iconPaddingY;

    private final Paint textPaint;
    /**
     * The only mutable field, set through withText; when it is null or empty, create draws the
     * icon drawable instead.
     */
    private String text;

    private PoiIcon(@DrawableRes int icon, @NonNull Shape shape, @NonNull State state) {
        Context context = ApplicationInjector.applicationContext();
        // Background choice: BADGE splits only into DEFAULT and any other state, so SELECTED and
        // VISITED share one drawable; HEART has one drawable per state; PIN falls through to the
        // last three branches.
        Resources res = context.getResources();
        // Background
        if (shape == Shape.BADGE && state == State.DEFAULT) {
            background = R.drawable.bg_badge_default;
        } else if (shape == Shape.BADGE) {
            background = R.drawable.bg_badge_selected;
        } else if (shape == Shape.HEART && state == State.DEFAULT) {
            background = R.drawable.bg_pin_bookmarked;
        } else if (shape == Shape.HEART && state == State.SELECTED) {
            background = R.drawable.bg_pin_bookmarked_selected;
        } else if (shape == Shape.HEART && state == State.VISITED) {
            background = R.drawable.bg_pin_bookmarked_visited;
        } else if (state == State.DEFAULT) {
            background = R.drawable.bg_pin_default;
        } else if (state == State.VISITED) {
            background = R.drawable.bg_pin_visited;
        } else {
            background = R.drawable.bg_pin_selected;
        }
        // Width is 32dp for every shape; height is 32dp for BADGE, 45dp for HEART and 38dp for
        // PIN.
        backgroundWidth = DimensionUtils.dpToPx(32f);
        if (shape == Shape.BADGE) {
            backgroundHeight = DimensionUtils.dpToPx(32f);
        } else if (shape == Shape.HEART) {
            backgroundHeight = DimensionUtils.dpToPx(45f);
        } else {
            backgroundHeight = DimensionUtils.dpToPx(38f);
        }
        // Icon
        this.icon = icon;
        // DEFAULT and VISITED use the brand colour and SELECTED uses white; the text paint below
        // reuses the same tint.
        if (state == State.DEFAULT || state == State.VISITED) {
            iconTint = res.getColor(R.color.brandPrimary);
        } else {
            iconTint = Color.WHITE;
        }
        // HEART gets a 25dp icon offset by 3dp and 2dp; other shapes get 28dp offset by 2dp, so on
        // a 32dp badge the icon leaves a 2dp margin on every side.
        if (shape == Shape.HEART) {
            iconWidth = DimensionUtils.dpToPx(25f);
            iconHeight = DimensionUtils.dpToPx(25f);
            iconPaddingX = DimensionUtils.dpToPx(3f);
            iconPaddingY = DimensionUtils.dpToPx(2f);
        } else {
            iconWidth = DimensionUtils.dpToPx(28f);
            iconHeight = DimensionUtils.dpToPx(28f);
            iconPaddingX = DimensionUtils.dpToPx(2f);
            iconPaddingY = DimensionUtils.dpToPx(2f);
        }
        // Text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(iconTint);
        textPaint.setTextSize(DimensionUtils.dpToPx(18f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.goudy_bold));
    }

    /**
     * Each call builds a fresh instance and resolves all its resources again.
     */
    public static PoiIcon poiIcon(@DrawableRes int icon, @NonNull Shape shape, @NonNull State state) {
        return new PoiIcon(icon, shape, state);
    }

    public PoiIcon withText(String text) {
        this.text = text;
        // Returns this so the text can be chained before create.
        return this;
    }

    public BitmapDrawable create() {
        Resources res = ApplicationInjector.applicationContext().getResources();
        // ARGB_8888 keeps the transparent parts of the background drawable transparent in the
        // result.
        Bitmap bitmap = Bitmap.createBitmap(backgroundWidth, backgroundHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Background
        Drawable background = ResourcesCompat.getDrawable(res, this.background, null);
        background.setBounds(0, 0, backgroundWidth, backgroundHeight);
        background.draw(canvas);
        // Icon
        canvas.translate(iconPaddingX, iconPaddingY);
        if (!TextUtils.isEmpty(text)) {
            float x = Math.round((float) iconWidth / 2);
            // Puts the baseline so the glyphs sit centered in an iconWidth square; ascent is
            // negative, so with iconWidth 56, ascent -40 and descent 10 the baseline is (56 - 10 +
            // 40) / 2 = 43, giving glyphs from 3 to 53.
            float y = Math.round(((float) iconWidth - textPaint.descent() - textPaint.ascent()) / 2);
            canvas.drawText(text, x, y, textPaint);
        } else {
            Drawable icon = ResourcesCompat.getDrawable(res, this.icon, null);
            // The tint is applied before drawing, so the icon takes the state colour regardless of
            // the drawable's own colours.
            icon.setTint(iconTint);
            icon.setBounds(0, 0, iconWidth, iconHeight);
            icon.draw(canvas);
        }
        return new BitmapDrawable(res, bitmap);
    }
}
