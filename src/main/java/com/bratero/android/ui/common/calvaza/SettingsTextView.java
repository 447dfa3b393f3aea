/*
 * Text view that styles itself in its constructor from four optional layout attributes, each a key
 * looked up through CalvazaUi. The background color and text go through the applier, while the
 * hint and text style are resolved by the retriever and set here.
 */
package com.bratero.android.ui.common.calvaza;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratero.android.R;
import com.bratero.android.utils.UiUtils;

import io.calvaza.android.ui.CalvazaUi;

public class SettingsTextView extends AppCompatTextView {

    public SettingsTextView(Context context) {
        this(context, null, 0);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes absent from the layout read as null and are skipped; the TypedArray is
        // recycled only after all four have been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingsTextView, defStyleAttr, 0);

        String color = ta.getString(R.styleable.SettingsTextView_calvazaBackgroundColor);
        if (color != null) {
            CalvazaUi.calvazaUiApplier().setBackgroundColor(this, color);
        }

        String text = ta.getString(R.styleable.SettingsTextView_calvazaText);
        if (text != null) {
            CalvazaUi.calvazaUiApplier().setText(this, text);
        }

        String hint = ta.getString(R.styleable.SettingsTextView_calvazaHint);
        if (hint != null) {
            setHint(CalvazaUi.calvazaUiRetriever().getText(hint));
        }

        String style = ta.getString(R.styleable.SettingsTextView_calvazaTextStyle);
        if (style != null) {
            // The key resolves to a style object that UiUtils then applies to this view.
            UiUtils.applyTextStyle(this, CalvazaUi.calvazaUiRetriever().getTextStyle(style));
        }

        ta.recycle();
    }
}
