/*
 * Shows a product's quantity stepper and total price, with a struck-through pre-promotion total
 * when a discount applies. The quantity is kept only as the text of the quantity view, and
 * getQuantity parses it back whenever it is needed. setPrice, setPromo and setQuantity each end by
 * calling refresh, which recomputes the totals, the promo styling and whether add and remove are
 * enabled from the stored prices, promo flag and limit. setMaxQuantity refreshes only through
 * setQuantity when the limit is zero, so other limits show on the next refresh.
 */
package com.bratero.android.ui.services.cnc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.CartProduct;

public class CnCCartLayout extends RelativeLayout {

    private static final String TAG = CnCCartLayout.class.getSimpleName();
    private final TextView add;
    private final TextView price;
    private final LinearLayout priceContainer;
    private final TextView pricePromo;
    private final TextView promoBanner;
    private final TextView quantity;
    private final TextView remove;
    private boolean hasPromo;
    /**
     * -1 means no upper limit, and both refresh and validQuantity test for it explicitly.
     */
    private int maxQuantity;
    private double productPrice;
    private double productPriceBeforePromo;

    public CnCCartLayout(Context context) {
        this(context, null);
    }

    public CnCCartLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CnCCartLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        maxQuantity = -1;
        hasPromo = false;
        LayoutInflater.from(context).inflate(R.layout.cnc_cart_layout, this);
        priceContainer = findViewById(R.id.cnc_cart_layout_price_container);
        price = findViewById(R.id.cnc_cart_layout_price);
        pricePromo = findViewById(R.id.cnc_cart_layout_price_promo);
        quantity = findViewById(R.id.cnc_cart_layout_quantity);
        remove = findViewById(R.id.cnc_cart_layout_remove);
        add = findViewById(R.id.cnc_cart_layout_add);
        promoBanner = findViewById(R.id.cnc_cart_layout_promo_banner);
        productPrice = 0;
        // The quantity starts at one unit, so the first refresh and getQuantity work from 1.
        quantity.setText("1");

        add.setOnClickListener(view -> onAddClicked(view));
        remove.setOnClickListener(view -> onRemoveClicked(view));
        // With productPrice and productPriceBeforePromo still 0, this first pass shows a zero
        // total and takes the non-promo branch.
        refresh();
    }

    private void onAddClicked(View view) {
        // Add is disabled once the limit is reached, so clicks cannot go past maxQuantity;
        // setQuantity already refreshes, so this second refresh repeats the same work.
        setQuantity(getQuantity() + 1);
        refresh();
    }

    private void onRemoveClicked(View view) {
        // Remove is disabled at a quantity of 1, so clicks cannot take the quantity below one.
        setQuantity(getQuantity() - 1);
        refresh();
    }

    /**
     * Falls back to 1 when the text is not an integer, so the totals never fail on bad text.
     */
    public int getQuantity() {
        try {
            return Integer.parseInt(quantity.getText().toString());
        } catch (Exception e) {
            return 1;
        }
    }

    public void refresh() {
        int quantity = getQuantity();
        double realPrice = quantity * productPrice;
        // Despite its name, this holds quantity times the pre-promotion unit price: quantity 3,
        // price 2.0, before-promo 2.5 gives realPrice 6.0 and priceWithPromo 7.5.
        double priceWithPromo = quantity * productPriceBeforePromo;

        // A zero before-promo price means none was given, and an equal one means no discount; in
        // either case only the real total is shown.
        if (productPriceBeforePromo != 0 && productPriceBeforePromo != productPrice) {
            int brandPrimary = getResources().getColor(R.color.brandPrimary);
            priceContainer.setBackgroundColor(Color.WHITE);
            price.setText(CartProduct.priceString(priceWithPromo, true));
            price.setTextColor(brandPrimary);
            // OR-ing adds the strike-through while keeping the view's other paint flags.
            price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            pricePromo.setVisibility(View.VISIBLE);
            pricePromo.setText(CartProduct.priceString(realPrice, true));
        } else {
            priceContainer.setBackground(null);
            price.setText(CartProduct.priceString(realPrice, true));
            price.setTextColor(Color.WHITE);
            // AND with the inverted flag clears only the strike-through left by an earlier promo
            // pass.
            price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            pricePromo.setVisibility(View.GONE);
        }

        promoBanner.setVisibility(hasPromo ? View.VISIBLE : View.GONE);

        // Remove is dimmed to 25% opacity and disabled at quantity 1 or below.
        boolean enableRemove = quantity > 1;
        remove.setEnabled(enableRemove);
        remove.setAlpha(enableRemove ? 1.f : 0.25f);

        // With maxQuantity 5 and quantity 5, 5 < 5 is false, so add is disabled.
        boolean enableAdd = maxQuantity == -1 || quantity < maxQuantity;
        add.setEnabled(enableAdd);
        add.setAlpha(enableAdd ? 1.f : 0.25f);
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
        // A limit of 0 resets the quantity to 1 and refreshes; add is then disabled because 1 < 0
        // is false, and validQuantity returns false.
        if (maxQuantity == 0) {
            setQuantity(1);
        }
    }

    public void setPrice(double price, double priceBeforePromotion) {
        productPrice = price;
        productPriceBeforePromo = priceBeforePromotion;

        refresh();
    }

    public void setPromo(boolean hasPromo) {
        this.hasPromo = hasPromo;
        refresh();
    }

    @SuppressLint("SetTextI18n")
    public void setQuantity(int quantity) {
        // The value is stored as text without clamping, so limits are enforced only through the
        // button states and validQuantity.
        this.quantity.setText(quantity + "");
        refresh();
    }

    public boolean validQuantity() {
        // True when there is no limit or the parsed quantity does not exceed it.
        return maxQuantity == -1 || getQuantity() <= maxQuantity;
    }
}
