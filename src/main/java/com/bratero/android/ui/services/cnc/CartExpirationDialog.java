/*
 * Shows a modal cart dialog with two modes, chosen by Builder.allowExtend. In extend mode the
 * texts come from the expiration keys and the main button asks the cart manager to extend the
 * expiration timer. In slot mode the texts come from the slot keys and the main button opens
 * CnCSlotActivity and dismisses. In both modes the cancel and close buttons clear the cart. Cart
 * calls run as Completables through RxInjector's schedulers; the dialog dismisses only on
 * completion, and on error it shows a toast and stays open.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RxInjector;

import io.calvaza.android.ui.CalvazaUi;

public class CartExpirationDialog extends AlertDialog {

    //region inner

    public static class Builder {

        //region static

        public static Builder cartExpirationDialog(Context context) {
            return new Builder(context);
        }

        //endregion

        private Context context;
        /**
         * Defaults to false, so a builder that never calls allowExtend produces the slot variant.
         */
        private boolean allowExtend;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder allowExtend(boolean allowExtend) {
            this.allowExtend = allowExtend;
            return this;
        }

        public CartExpirationDialog create() {
            return new CartExpirationDialog(this);
        }

    }

    //endregion

    //region static

    private static final String TAG = CartExpirationDialog.class.getSimpleName();

    //endregion

    private void extendTimer() {
        // Dismissal waits for the extension to complete; on error the dialog remains visible with
        // a toast, so the user can press again.
        ManagerInjector.cartManager()
                .extendExpirationTimer()
                .compose(RxInjector.completableSchedulers())
                .subscribe(() -> {
                    dismiss();
                }, throwable -> {
                    Toast.makeText(getContext(), CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.selection.error"), Toast.LENGTH_LONG).show();
                });
    }

    private void clearCart() {
        // Follows the same pattern as extendTimer: it dismisses on completion and otherwise shows
        // a toast with the same error key.
        ManagerInjector.cartManager()
                .clearCart()
                .compose(RxInjector.completableSchedulers())
                .subscribe(this::dismiss, throwable -> {
                    Toast.makeText(getContext(), CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.selection.error"), Toast.LENGTH_LONG).show();
                });
    }



    private CartExpirationDialog(@NonNull CartExpirationDialog.Builder builder) {
        super(builder.context);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.cnc_cart_expiration_dialog, null);
        setView(view);


        //region dialog

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        //endregion

        //region text

        TextView alertText = view.findViewById(R.id.cart_expiration_dialog_text);
        // The mode picks the key pair; for example, true reads
        // "clickandcollect.cart.expiration.alert.text" and false reads
        // "clickandcollect.cart.slot.alert.text". The submit and cancel labels below follow the
        // same pairing.
        alertText.setText(CalvazaUi.calvazaUiRetriever().getText(builder.allowExtend ? "clickandcollect.cart.expiration.alert.text" : "clickandcollect.cart.slot.alert.text"));

        //endregion

        //region extend

        TextView alertExtend = view.findViewById(R.id.cart_expiration_dialog_extend);
        alertExtend.setText(CalvazaUi.calvazaUiRetriever().getText(builder.allowExtend ? "clickandcollect.cart.expiration.alert.submit" : "clickandcollect.cart.slot.alert.submit"));

        alertExtend.setOnClickListener(v -> {
            // In extend mode, dismissal is left to the timer call's success callback. In slot mode
            // the slot screen is opened with true and the dialog closes at once, without waiting
            // on any request.
            if (builder.allowExtend) extendTimer();
            else {
                CnCSlotActivity.start(builder.context, true);
                dismiss();
            }
        });

        //endregion

        //region cancel

        TextView alertCancel = view.findViewById(R.id.cart_expiration_dialog_release);
        alertCancel.setText(CalvazaUi.calvazaUiRetriever().getText(builder.allowExtend ? "clickandcollect.cart.expiration.alert.cancel" : "clickandcollect.cart.slot.alert.cancel"));

        alertCancel.setOnClickListener(v -> {
            clearCart();
        });

        //endregion

        //region close

        view.findViewById(R.id.cart_expiration_dialog_close).setOnClickListener(v -> {
            // The close icon clears the cart just like the cancel button does, instead of simply
            // dismissing.
            clearCart();
        });

        //endregion
    }
}
