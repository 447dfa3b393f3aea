/*
 * Shows a warning dialog that asks the user to confirm discarding a slot selection. The Builder is
 * obtained through its static factory and holds the context and a discard listener; create()
 * passes the whole Builder to the private constructor, which inflates the layout and wires three
 * buttons. The submit button calls the listener and then dismisses, while close and cancel only
 * dismiss. The listener is read from the Builder when submit is clicked, so onDiscard must be set
 * before the user can confirm.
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

public class CnCSlotSelectionWarningDialog extends AlertDialog {

    /* LOG */
    private static final String TAG = "CnCSlotSelectionWarningDialog";

    private CnCSlotSelectionWarningDialog(@NonNull final Builder builder) {
        super(builder.context);

        // Inflated with no parent because the dialog has no container yet; setView hands the tree
        // to AlertDialog.
        final View v = LayoutInflater.from(builder.context).inflate(R.layout.cnc_slot_selection_warning_dialog, null);
        setView(v);

        // A transparent window background leaves only the inflated layout's own drawing visible
        // around the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only touches outside are blocked from dismissing; the dialog stays cancelable by other
        // means.
        setCanceledOnTouchOutside(false);

        ((TextView)v.findViewById(R.id.cnc_slot_selection_warning_dialog_submit)).setOnClickListener(view -> onConfirmClick(builder, view));
        v.findViewById(R.id.cnc_slot_selection_warning_dialog_close).setOnClickListener(this::onCloseClick);
        v.findViewById(R.id.cnc_slot_selection_warning_dialog_cancel).setOnClickListener(this::onCancelClick);
    }

    /**
     * The listener runs before dismiss, so the callback fires while the dialog is still showing.
     */
    private void onConfirmClick(final Builder builder, final View view) {
        builder.listener.onSlotDiscardConfirmed();
        this.dismiss();
    }

    private void onCloseClick(final View view) {
        this.dismiss();
    }

    private void onCancelClick(final View view) {
        this.dismiss();
    }

    public static class Builder {

        private Context context;
        private OnSlotDiscardedListener listener;

        private Builder(final Context context) {
            this.context = context;
        }

        public static Builder slotSelectionWarningDialog(final Context context) {
            return new Builder(context);
        }

        /**
         * Builds the dialog but does not show it; callers still call show().
         */
        public CnCSlotSelectionWarningDialog create() {
            return new CnCSlotSelectionWarningDialog(this);
        }

        public Builder onDiscard(final OnSlotDiscardedListener onSlotDiscardedListener) {
            this.listener = onSlotDiscardedListener;
            return this;
        }
    }

    public interface OnSlotDiscardedListener {

        void onSlotDiscardConfirmed();
    }
}
