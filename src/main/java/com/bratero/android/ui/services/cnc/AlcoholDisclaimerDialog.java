/*
 * Shows a modal alcohol disclaimer built through the nested Builder. The close and cancel buttons
 * only dismiss it. The confirm button records the confirmation in the cart repository, then calls
 * the optional listener, then dismisses. Taps outside the window do not close it, so the dialog's
 * own buttons are the way out.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;
import com.bratero.android.core.injectors.RepositoriesInjector;

public class AlcoholDisclaimerDialog extends AlertDialog {

    //region inner

    public interface OnAlcoholDisclaimerConfirmedListener {
        void onAlcoholDisclaimerConfirmed();
    }

    public static class Builder {

        //region static

        public static Builder alcoholDisclaimerDialog(Context context) {
            return new Builder(context);
        }

        //endregion

        private Context context;
        private OnAlcoholDisclaimerConfirmedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public AlcoholDisclaimerDialog create() {
            return new AlcoholDisclaimerDialog(this);
        }

        /**
         * The listener may be left unset, because the confirm handler checks it for null before
         * calling it.
         */
        public Builder onConfirm(OnAlcoholDisclaimerConfirmedListener listener) {
            this.listener = listener;
            return this;
        }
    }

    //endregion

    //region static

    private static final String TAG = AlcoholDisclaimerDialog.class.getSimpleName();

    //endregion

    private AlcoholDisclaimerDialog(@NonNull AlcoholDisclaimerDialog.Builder builder) {
        super(builder.context);
        // The view is inflated with a null parent because setView hands it to the AlertDialog
        // rather than to a container.
        View view = LayoutInflater.from(builder.context).inflate(R.layout.cnc_alcohol_disclaimer_dialog, null);
        setView(view);


        //region dialog

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        //endregion

        view.findViewById(R.id.cnc_alcohol_dialog_close).setOnClickListener(v -> {
            dismiss();
        });

        view.findViewById(R.id.cnc_alcohol_dialog_cancel).setOnClickListener(v -> {
            dismiss();
        });

        view.findViewById(R.id.cnc_alcohol_dialog_confirm).setOnClickListener(v -> {
            // The repository is updated before the listener runs, so a listener that reads cart
            // state already sees the disclaimer as confirmed.
            RepositoriesInjector.cartRepository().confirmAlcoholDisclaimer();
            if (builder.listener != null) builder.listener.onAlcoholDisclaimerConfirmed();
            dismiss();
        });
    }
}
