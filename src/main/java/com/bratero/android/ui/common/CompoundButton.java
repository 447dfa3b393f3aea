/*
 * Custom button view that inflates a layout holding an icon, a text label and a progress spinner
 * inside a ScalingOnClickRelativeLayout, then styles them from the CompoundButton XML attributes.
 * The shorter constructors pass null attributes and a zero default style to the three-argument
 * one. That constructor sets centering and padding, finds the child views, and reads each
 * attribute in turn. Without attributes it falls back to an outlined background with a white tint
 * and an 11sp label. Public methods can later swap the icon or text, hide the label, or switch
 * between showing the spinner and the icon.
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
import android.widget.ProgressBar;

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

public class CompoundButton extends ScalingOnClickRelativeLayout
{
	private final AppCompatImageView icon;
	private final AppCompatTextView label;
	private final ProgressBar progress;

	public CompoundButton(@NonNull Context context)
	{
		this(context, null);
	}

	public CompoundButton(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@SuppressLint("RestrictedApi")
	public CompoundButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle)
	{
		super(context, attrs, defStyle);

		// Inflate views
		LayoutInflater.from(context).inflate(R.layout.compound_button, this);

		// Apply defaults
		setGravity(Gravity.CENTER);
		// Sets 4dp of left padding, 12dp of right padding and none vertically. Turning off padding
		// clipping lets children draw into that padding.
		setPadding(DimensionUtils.dpToPx(4), 0, DimensionUtils.dpToPx(12), 0);
		setClipToPadding(false);

		// Map them
		icon = findViewById(R.id.compound_button_icon);
		label = findViewById(R.id.compound_button_text);
		progress = findViewById(R.id.compound_button_progress);

		// Read attributes
		final var a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, defStyle, 0);
		int v;
		String text;
		ColorStateList cslv;

		// -1 stands for an absent resource id, so an unset attribute falls back to
		// bg_button_outlined.
		v = a.getResourceId(R.styleable.CompoundButton_compoundButtonBackground, -1);
		setBackgroundResource(v == -1 ? R.drawable.bg_button_outlined : v);

		cslv = a.getColorStateList(R.styleable.CompoundButton_compoundButtonBackgroundTint);
		// Without a tint attribute, the background is tinted plain white rather than left
		// untinted.
		setBackgroundTintList((cslv == null) ? ColorStateList.valueOf(Color.WHITE) : cslv);

		v = a.getResourceId(R.styleable.CompoundButton_compoundButtonIcon, -1);
		if (v != -1)
			icon.setImageResource(v);

		// Adaptive text lets the label's size be chosen between 6sp and 11sp in 2sp steps so the
		// text fits. Otherwise the label stays at a fixed 11sp.
		if (a.getBoolean(R.styleable.CompoundButton_compoundButtonTextAdaptative, false))
			label.setAutoSizeTextTypeUniformWithConfiguration(6, 11, 2, TypedValue.COMPLEX_UNIT_SP);
		else
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);

		// The icon keeps its drawable's own colors unless a tint is given.
		cslv = a.getColorStateList(R.styleable.CompoundButton_compoundButtonIconTint);
		if (cslv != null)
			icon.setImageTintList(cslv);

		// The Calvaza text is applied first. A plain compoundButtonText applied after it wins when
		// both are given.
		text = a.getString(R.styleable.CompoundButton_compoundButtonTextCalvaza);

		// Missing or empty strings are skipped, so the label keeps whatever text the inflated
		// layout gave it.
		if (!TextUtils.isEmpty(text))
			CalvazaUi.calvazaUiApplier().setText(label, text);

		text = a.getString(R.styleable.CompoundButton_compoundButtonText);

		if (!TextUtils.isEmpty(text))
			label.setText(text);

		cslv = a.getColorStateList(R.styleable.CompoundButton_compoundButtonTextColor);
		if (cslv != null)
			label.setTextColor(cslv);

		// The tint applies only to the spinner's indeterminate drawable.
		cslv = a.getColorStateList(R.styleable.CompoundButton_compoundButtonProgressTint);
		if (cslv != null)
			progress.setIndeterminateTintList(cslv);

		// Releases the TypedArray, so no attribute may be read from it after this call.
		a.recycle();
	}

	public void hideText()
	{
		label.setVisibility(GONE);
		// Clearing the padding removes the 4dp and 12dp defaults set in the constructor, because
		// no label now follows the icon.
		setPadding(0, 0, 0, 0);
	}

	public void setIcon(@DrawableRes int icon)
	{
		this.icon.setImageResource(icon);
	}

	public void setLoading(boolean loading)
	{
		// INVISIBLE rather than GONE keeps each view's space in the layout, so swapping the
		// spinner and the icon does not shift the label.
		progress.setVisibility(loading ? VISIBLE : INVISIBLE);
		icon.setVisibility(loading ? INVISIBLE : VISIBLE);
	}

	public void setText(String text)
	{
		label.setText(text);
	}
}
