/*
 * Edits the quantity of one cart item. The quantity TextView holds the working value: the + and -
 * buttons rewrite it, and refresh derives the price, the button states and the minus button's look
 * from it. On submit, update compares it with item.quantity to decide between dismissing, removing
 * the item, or sending an update through the cart manager. The upper limit is the item's current
 * quantity plus the extra stock given to the builder.
 */
package com.bratero.android.ui.services.cnc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RxInjector;

import io.calvaza.android.ui.CalvazaUi;

public class CartUpdateDialog extends AlertDialog {

    //region inner

    public static class Builder {

        //region static

        public static Builder cartUpdateDialog(Context context) {
            return new Builder(context);
        }

        //endregion

        private Context context;
        private CartItem cartItem;
        /**
         * Units available beyond those already in the cart. The default of 0 caps the quantity at
         * its current value.
         */
        private int available;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder withCartItem(CartItem cartItem) {
            this.cartItem = cartItem;
            return this;
        }

        public Builder withAvailableQuantity(int available) {
            this.available = available;
            return this;
        }

        public CartUpdateDialog create() {
            return new CartUpdateDialog(this);
        }

    }

    //endregion

    //region static

    private static final String TAG = CartUpdateDialog.class.getSimpleName();

    //endregion

    //region widgets

    private final TextView price, quantity, remove, add;

    //endregion

    //region fields

    private final int availableStock;
    private final CartItem item;
    /**
     * Starts as item.basePrice() and may be replaced through setPrice; the shown price is this
     * value times the quantity.
     */
    private double productPrice;

    //endregion

    private void update() {
        // There are three outcomes: an unchanged quantity just dismisses, zero removes the item,
        // and any other value updates it.
        final int itemQuantity = getQuantity();
        if (itemQuantity == item.quantity) dismiss();
        else if (itemQuantity == 0) {
            ManagerInjector.cartManager()
                    .removeCartItem(item)
                    .compose(RxInjector.completableSchedulers())
                    .subscribe(this::dismiss, this::onRemoveError);
        }
        else {
            // item.quantity is written before the request, so the shared CartItem holds the new
            // value while the request runs; a failed request restores the previous value.
            final int previousQuantity = item.quantity;
            item.quantity = itemQuantity;
            ManagerInjector.cartManager()
                    .updateCartItem(item)
                    .compose(RxInjector.completableSchedulers())
                    .subscribe(this::dismiss, error -> {
                        item.quantity = previousQuantity;
                        onUpdateError(error);
                    });
        }
    }

    public int getQuantity() {
        try {
            // Text that does not parse counts as 0, which update treats as removal.
            return Integer.parseInt(quantity.getText().toString());
        }
        catch (Exception e) {
            /*NOP*/
        }
        return 0;
    }

    public void refresh() {
        final int itemQuantity = getQuantity();

        // For example, a quantity of 3 at 2.5 passes 7.5 to priceString.
        price.setText(CartProduct.priceString(itemQuantity * productPrice, true));

        // The quantity can rise only while below availableStock and fall only while above 0.
        // Disabled buttons are also dimmed to 0.25 alpha.
        final boolean enableIncrement = itemQuantity < availableStock;
        add.setEnabled(enableIncrement);
        add.setAlpha(enableIncrement ? 1f : 0.25f);

        final boolean enableDecrement = itemQuantity > 0;
        remove.setEnabled(enableDecrement);
        remove.setAlpha(enableDecrement ? 1f : 0.25f);

        // At a quantity of 0 or 1, the minus button is rotated 315 degrees, labelled "+" and
        // tinted brandQuarternary. At 2 or more it shows an unrotated "-" with the
        // brandSecondaryAccent tint.
        final boolean flipDecrement = itemQuantity > 1;
        remove.setRotation(flipDecrement ? 0f : 45f + 270f);
        remove.setText(flipDecrement ? "-" : "+");
        remove.setBackgroundTintList(ColorStateList.valueOf(getContext().getResources().getColor(flipDecrement ? R.color.brandSecondaryAccent : R.color.brandQuarternary)));
    }

    public void setPrice(double price) {
        this.productPrice = price;
        refresh();
    }

    @SuppressLint("SetTextI18n")
    public void setQuantity(int quantity) {
        // Appending "" turns the int into its decimal text, which getQuantity parses back.
        this.quantity.setText(quantity + "");
        refresh();
    }

    private CartUpdateDialog(@NonNull CartUpdateDialog.Builder builder) {
        super(builder.context);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.cnc_cart_update_dialog, null);
        setView(view);


        //region dialog

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        //endregion

        //region update/delete

        price = view.findViewById(R.id.cart_update_dialog_price);
        quantity = view.findViewById(R.id.cart_update_dialog_quantity);
        remove = view.findViewById(R.id.cart_update_dialog_remove);
        add = view.findViewById(R.id.cart_update_dialog_add);

        //endregion

        //region close

        view.findViewById(R.id.cart_update_dialog_close).setOnClickListener(v -> {
            dismiss();
        });

        //endregion

        //region text

        ((TextView) view.findViewById(R.id.cart_update_dialog_text)).setText(builder.cartItem.product.title);

        //endregion

        //region submit

        view.findViewById(R.id.cart_update_dialog_submit).setOnClickListener(v -> update());

        //endregion

        //region +

        add.setOnClickListener(v -> {
            // setQuantity already calls refresh, so refresh runs twice on each tap.
            setQuantity(getQuantity() + 1);
            refresh();
        });

        //endregion

        //region -

        remove.setOnClickListener(v -> {
            // refresh disables this button at 0, which keeps taps from producing a negative
            // quantity.
            setQuantity(getQuantity() - 1);
            refresh();
        });

        //endregion

        //region data

        item = builder.cartItem;
        productPrice = item.basePrice();
        // For example, 2 units in the cart and 3 more available give an upper limit of 5.
        availableStock = item.quantity + builder.available;

        // This must come after the price and stock assignments, because it triggers the first
        // refresh, which reads both.
        setQuantity(item.quantity);

        //endregion
    }

    private void onRemoveError(Throwable error) {
        Toast.makeText(getContext(), CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.quantity.delete.error"), Toast.LENGTH_LONG).show();
    }

    /**
     * The toast is the only error feedback; the dialog stays open with the chosen quantity so the
     * user can submit again.
     */
    private void onUpdateError(Throwable error) {
        Toast.makeText(getContext(), CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.quantity.update.error"), Toast.LENGTH_LONG).show();
    }
}
