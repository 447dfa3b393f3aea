/*
 * Shows a modal dialog with an HTML message, an optional action button and an optional dismiss
 * button, all configured through a Builder whose fields the constructor reads. Static factories
 * prefill a link confirmation from CalvazaUi text keys: its action opens an external link, taken
 * either from a text key or from a given URL, and its dismiss label just closes the dialog.
 * Buttons with null or empty labels are hidden, and create() returns the dialog without showing
 * it.
 */
package com.bratero.android.ui.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bratero.android.R;
import com.bratero.android.utils.IntentUtils;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

public class TextDialog extends AlertDialog {

    public interface OnActionClickedListener {

        void onActionClicked();
    }

    public static class Builder {

        private static void openExternalLinkKey(final Context context, final String key) {
            // The key is resolved to a URL only when the action is clicked.
            IntentUtils.openExternalLink(context, CalvazaUi.calvazaUiRetriever().getText(key));
        }

        private static void openExternalLinkUrl(final Context context, final String url) {
            IntentUtils.openExternalLink(context, url);
        }

        public static Builder externalLinkKeyDialog(final Context context, final String key) {
            return textDialog(context)
                    .withMessage(CalvazaUi.calvazaUiRetriever().getText("alert.url.message"))
                    .withAction(CalvazaUi.calvazaUiRetriever().getText("alert.url.action.ok"), () -> openExternalLinkKey(context, key))
                    .withDismiss(CalvazaUi.calvazaUiRetriever().getText("alert.url.action.cancel"), null);

        }

        public static Builder externalLinkUrlDialog(final Context context, final String url) {
            return textDialog(context)
                    .withMessage(CalvazaUi.calvazaUiRetriever().getText("alert.url.message"))
                    .withAction(CalvazaUi.calvazaUiRetriever().getText("alert.url.action.ok"), () -> openExternalLinkUrl(context, url))
                    .withDismiss(CalvazaUi.calvazaUiRetriever().getText("alert.url.action.cancel"), null);

        }

        public static Builder textDialog(final Context context) {
            return new Builder(context);
        }

        private String text;
        private String action;
        private OnActionClickedListener actionListener;
        private String dismiss;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * The same context owns the dialog, inflates its layout and opens links.
         */
        private final Context context;

        private Builder(final Context context) {
            this.context = context;
        }

        public TextDialog create() {
            return new TextDialog(this);
        }

        public Builder withAction(final String action, final OnActionClickedListener actionListener) {
            this.action = action;
            this.actionListener = actionListener;
            return this;
        }

        public Builder withDismiss(final String dismiss, final DialogInterface.OnDismissListener listener) {
            this.dismiss = dismiss;
            this.dismissListener = listener;
            return this;
        }

        public Builder withMessage(final String text) {
            this.text = text;
            return this;
        }
    }

    private TextDialog(@NonNull final Builder builder) {
        super(builder.context);
        final View view = LayoutInflater.from(builder.context).inflate(R.layout.text_dialog, null);
        setView(view);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Tapping outside does not close the dialog.
        setCanceledOnTouchOutside(false);
        view.findViewById(R.id.text_dialog_close).setOnClickListener(v -> dismiss());

        final TextView text = view.findViewById(R.id.text_dialog_text);
        text.setText(HtmlUtils.htmlToTrimmedSpanned(builder.text));

        final TextView action = view.findViewById(R.id.text_dialog_action);
        // The action label is set as plain text, unlike the message and dismiss label, which are
        // parsed as HTML.
        action.setText(builder.action);
        // TextUtils.isEmpty treats null as empty, so a builder that never called withAction hides
        // the button.
        action.setVisibility(TextUtils.isEmpty(builder.action)? View.GONE : View.VISIBLE);
        // Without a listener the action button does nothing, not even dismiss. With one, the
        // listener runs before dismiss, so it fires ahead of the dismiss listener.
        action.setOnClickListener(v -> {
            if (builder.actionListener != null) {
                builder.actionListener.onActionClicked();
                dismiss();
            }
        });

        final TextView dismiss = view.findViewById(R.id.text_dialog_dismiss);
        dismiss.setText(HtmlUtils.htmlToTrimmedSpanned(builder.dismiss));
        dismiss.setVisibility(TextUtils.isEmpty(builder.dismiss)? View.GONE : View.VISIBLE);
        // The dismiss button and the close icon behave the same way.
        dismiss.setOnClickListener(v -> dismiss());

        // The listener fires on every close path, including after an action click.
        setOnDismissListener(builder.dismissListener);
    }
}
