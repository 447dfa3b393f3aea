/*
 * Compound view that shows an icon and a title, inflated from its own layout and configured from
 * XML attributes. The constructor reads an optional icon resource and an optional text key, which
 * is looked up through the Calvaza UI text retriever. The two setters change either part later.
 */
package com.bratero.android.ui.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

public class QuickFilterButton extends LinearLayout {

    private static final String TAG = QuickFilterButton.class.getSimpleName();

    private final AppCompatTextView title;
    private final AppCompatImageView icon;

    public QuickFilterButton(@NonNull Context context) {
        this(context, null, 0);
    }

    public QuickFilterButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickFilterButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        Logger.log(Logger.Level.DEBUG, TAG, "QuickFilterButton");

        LayoutInflater.from(context).inflate(R.layout.quickfilter_button, this);
        title = findViewById(R.id.quickfilter_button_title);
        icon = findViewById(R.id.quickfilter_button_icon);

        // Attributes come from the QuickFilterButton styleable with defStyleAttr as the default
        // style; the array is recycled once both values are read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuickFilterButton, defStyleAttr, 0);

        // -1 marks a missing icon attribute, in which case the layout's own icon is left
        // unchanged.
        final int iconResource = typedArray.getResourceId(R.styleable.QuickFilterButton_quickFilterButtonIcon, -1);
        if (iconResource != -1) {
            setIconResource(iconResource);
        }

        // The attribute holds a text key resolved through the Calvaza UI texts
        final String textRef = typedArray.getString(R.styleable.QuickFilterButton_quickFilterButtonTextCalvaza);
        if (!TextUtils.isEmpty(textRef)) {
            setTitle(CalvazaUi.calvazaUiRetriever().getText(textRef));
        }

        typedArray.recycle();
    }

    public void setIconResource(@DrawableRes int resource) {
        icon.setImageResource(resource);
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }
}
