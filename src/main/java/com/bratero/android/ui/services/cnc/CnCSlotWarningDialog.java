/*
 * Shows a warning dialog that asks the user to confirm a slot choice, built the same way as the
 * discard warning. The static factory returns a Builder holding the context. onSlotConfirm stores
 * the listener, and create() passes the Builder to the private constructor. There, the layout is
 * inflated and its submit, close and cancel buttons are bound. Submit notifies the listener and
 * then dismisses; the other two only dismiss.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;

public class CnCSlotWarningDialog extends AlertDialog {

    /* LOG */
    private static final String TAG = "CnCSlotWarningDialog";

    private CnCSlotWarningDialog(@NonNull final Builder builder) {
        super(builder.context);

        final View v = LayoutInflater.from(builder.context).inflate(R.layout.cnc_slot_warning_dialog, null);
        setView(v);

        // Clears the default window background so the layout's own styling shows without a frame
        // behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Outside touches no longer dismiss the dialog, so the user must pick one of the three
        // buttons or cancel by other means.
        setCanceledOnTouchOutside(false);

        ((TextView)v.findViewById(R.id.cnc_slot_warning_dialog_submit)).setOnClickListener(view -> onConfirmClick(builder, view));
        v.findViewById(R.id.cnc_slot_warning_dialog_close).setOnClickListener(this::onCloseClick);
        v.findViewById(R.id.cnc_slot_warning_dialog_cancel).setOnClickListener(this::onCancelClick);
    }

    private void onConfirmClick(final Builder builder, final View view) {
        builder.listener.onSlotConfirmed();
        this.dismiss();
    }

    private void onCancelClick(final View view) {
        this.dismiss();
    }

    private void onCloseClick(final View view) {
        this.dismiss();
    }

    public static class Builder {

        private final Context context;
        private OnSlotConfirmedListener listener;

        private Builder(final Context context) {
            this.context = context;
        }

        public static Builder slotWarningDialog(final Context context) {
            return new Builder(context);
        }

        /**
         * Returns an unshown dialog; show() is left to the caller.
         */
        public CnCSlotWarningDialog create() {
            return new CnCSlotWarningDialog(this);
        }

        public Builder onSlotConfirm(final OnSlotConfirmedListener onSlotConfirmedListener) {
            this.listener = onSlotConfirmedListener;
            return this;
        }
    }

    public interface OnSlotConfirmedListener {

        void onSlotConfirmed();
    }
}
