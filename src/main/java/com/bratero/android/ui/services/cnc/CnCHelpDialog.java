package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;

/**
 * Help dialog built only through Builder; the localize button notifies the builder's listener,
 * while close and cancel only dismiss.
 */
public class CnCHelpDialog extends AlertDialog {
    // Utils
    private static final String TAG = CnCHelpDialog.class.getSimpleName();

    /**
     * A builder for CnCHelpDialog
     */
    public static class Builder {
        // Data
        private Context context;
        private OnLocalizeClickedListener listener;

        /**
         * Create a new Builder
         * @param context
         */
        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Build a new Builder
         * @param context
         * @return
         */
        public static Builder cncHelpDialog(Context context) {
            return new Builder(context);
        }

        /**
         * Create the CnCHelpDialog
         * @return
         */
        public CnCHelpDialog create() {
            // The builder itself goes to the constructor and stays referenced by the localize
            // click handler, so its listener is read at click time.
            return new CnCHelpDialog(this);
        }

        /**
         * Listener when the user clicks on localize button
         * @param listener
         * @return
         */
        public Builder onLocalize(OnLocalizeClickedListener listener) {
            this.listener = listener;

            return this;
        }
    }

    /**
     * An interface to be notified when the user wants to display the localize list
     */
    public interface OnLocalizeClickedListener {
        void onLocalize();
    }

    /**
     * Notify the listener and dismiss the dialog
     * @param view
     */
    void onLocalizeClicked(Builder builder, View view) {
        // Requires onLocalize to have been set on the builder; with no listener this call throws
        // NullPointerException. The listener runs before the dismiss.
        builder.listener.onLocalize();

        this.dismiss();
    }

    /**
     * Dismiss the dialog
     * @param view
     */
    void onCancelClicked(View view) {
        this.dismiss();
    }

    /**
     * Dismiss the dialog
     * @param view
     */
    void onCloseClicked(View view) {
        this.dismiss();
    }

    /**
     * Create a new instance
     * @param builder
     */
    private CnCHelpDialog(@NonNull Builder builder) {
        super(builder.context);

        // View
        View dialogView = LayoutInflater.from(builder.context).inflate(R.layout.cnc_help_dialog, null);
        this.setView(dialogView);

        // Styling
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Tapping outside does not close the dialog; its buttons still do.
        this.setCanceledOnTouchOutside(false);

        // Actions
        dialogView.findViewById(R.id.cnc_help_dialog_localize).setOnClickListener(v -> this.onLocalizeClicked(builder, v));
        // Close and cancel behave the same: dismiss without notifying the listener.
        dialogView.findViewById(R.id.cnc_help_dialog_close).setOnClickListener(v -> this.onCloseClicked(v));
        dialogView.findViewById(R.id.cnc_help_dialog_cancel).setOnClickListener(v -> this.onCancelClicked(v));
    }
}
