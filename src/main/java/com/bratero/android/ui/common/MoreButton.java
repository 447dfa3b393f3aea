/*
 * Custom button view that inflates a layout holding an icon and a text label inside a
 * ScalingOnClickRelativeLayout, then styles them from the MoreButton XML attributes. Without
 * attributes it falls back to an outlined background, a white tint and an 11sp label. An
 * orientation attribute rotates the icon. setRotation is overridden, so rotating this view turns
 * only the icon.
 */
package com.bratero.android.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;
import com.bratero.android.ui.common.anim.ScalingOnClickRelativeLayout;
import com.bratero.android.utils.DimensionUtils;

import io.calvaza.android.ui.CalvazaUi;

public class MoreButton extends ScalingOnClickRelativeLayout
{
	private final AppCompatImageView icon;
	private final AppCompatTextView label;

	public MoreButton(@NonNull Context context)
	{
		this(context, null);
	}

	public MoreButton(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressLint("RestrictedApi")
	public MoreButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle)
	{
		super(context, attrs, defStyle);

		// Inflate views
		LayoutInflater.from(context).inflate(R.layout.view_more_button, this);

		// Apply defaults
		setGravity(Gravity.CENTER);
		// Sets 4dp of left padding and 12dp of right padding, with clipping off so children can
		// draw into that padding.
		setPadding(DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(12), 0);
		setClipToPadding(false);

		// Map them
		icon = findViewById(R.id.more_button_icon);
		label = findViewById(R.id.more_button_text);

		// Read attributes
		final var a = context.obtainStyledAttributes(attrs, R.styleable.MoreButton, defStyle, 0);
		int v;
		String text;
		ColorStateList cslv;

		// -1 stands for an unset resource id, in which case the button falls back to
		// bg_button_outlined.
		v = a.getResourceId(R.styleable.MoreButton_moreButtonBackground, -1);
		setBackgroundResource(v == -1 ? R.drawable.bg_button_outlined : v);

		cslv = a.getColorStateList(R.styleable.MoreButton_moreButtonBackgroundTint);
		// With no tint attribute, the background is tinted white rather than left untinted.
		setBackgroundTintList((cslv == null) ? ColorStateList.valueOf(Color.WHITE) : cslv);

		v = a.getResourceId(R.styleable.MoreButton_moreButtonIcon, -1);
		if (v != -1)
			icon.setImageResource(v);

		// The value is read as degrees. Zero leaves the icon as inflated, and for example 90 turns
		// it a quarter turn clockwise.
		final float orientation = a.getFloat(R.styleable.MoreButton_moreButtonIconOrientation, 0f);
		if (orientation != 0f)
			icon.setRotation(orientation);

		// Adaptive text lets the label size be chosen between 6sp and 11sp in 2sp steps; otherwise
		// it stays at 11sp.
		if (a.getBoolean(R.styleable.MoreButton_moreButtonTextAdaptative, false))
			label.setAutoSizeTextTypeUniformWithConfiguration(6, 11, 2, TypedValue.COMPLEX_UNIT_SP);
		else
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		cslv = a.getColorStateList(R.styleable.MoreButton_moreButtonIconTint);
		if (cslv != null)
			icon.setImageTintList(cslv);

		// The Calvaza text is applied first. A plain moreButtonText applied after it wins when both
		// are given.
		text = a.getString(R.styleable.MoreButton_moreButtonTextCalvaza);

		// Missing or empty strings are skipped, so the layout's text stays in place.
		if (!TextUtils.isEmpty(text))
			CalvazaUi.calvazaUiApplier().setText(label, text);

		text = a.getString(R.styleable.MoreButton_moreButtonText);

		if (!TextUtils.isEmpty(text))
			label.setText(text);

		cslv = a.getColorStateList(R.styleable.MoreButton_moreButtonTextColor);
		if (cslv != null)
			label.setTextColor(cslv);

		// Releases the TypedArray; no attribute may be read from it after this call.
		a.recycle();
	}

	public void setIcon(@DrawableRes int icon)
	{
		this.icon.setImageResource(icon);
	}

	/**
	 * Calls to setRotation on this button rotate only the icon view. The button's own rotation is
	 * not changed by this method.
	 */
	@Override
	public void setRotation(final float rotation)
	{
		icon.setRotation(rotation);
	}

	public void setText(String text)
	{
		label.setText(text);
	}
}
