/*
 * Inflates its own layout into itself in the constructor, so it can be declared in XML or created
 * in code. The one-argument constructor passes null attributes to the other. The badge is then
 * driven entirely by setQuantity.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;

/**
 * The cart icon of the click and collect header, with a badge holding the number of items; the
 * badge is hidden while the cart is empty.
 */
public class CnCCartButton extends FrameLayout {

    private final TextView quantity;

    public CnCCartButton(Context context) {
        this(context, null);
    }

    public CnCCartButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame adds the layout's views as its children, which lets findViewById
        // find the badge right after.
        LayoutInflater.from(context).inflate(R.layout.cnc_cart_button, this);
        quantity = findViewById(R.id.cnc_cart_quantity);
    }

    public void setQuantity(int count) {
        quantity.setText(String.valueOf(count));
        // Any count of zero or below hides the badge: 0 or -1 hide it, while 3 shows "3".
        quantity.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
