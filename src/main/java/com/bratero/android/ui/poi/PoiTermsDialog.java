/*
 * AlertDialog that shows a POI's restriction, warning, access and accessibility texts, each parsed
 * from HTML and hidden when empty. It is built only through its Builder: poiTermsDialog returns a
 * builder for a context, withSpecificContent supplies the texts, and create runs the private
 * constructor. The constructor reads the content at once, so withSpecificContent must be called
 * before create. The dialog closes from its close button or from a tap outside it.
 */
package com.bratero.android.ui.poi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.bratero.android.R;
import com.bratero.android.core.data.tourdata.SpecificContent;
import com.bratero.android.ui.common.poi.PoiIcon;

import io.calvaza.android.utils.HtmlUtils;

/**
 * Une {@link AlertDialog} standard pour l'affichage
 */
public class PoiTermsDialog extends AlertDialog {

    private PoiTermsDialog(@NonNull PoiTermsDialog.Builder pBuilder) {
        super(pBuilder.context);

        // Inflated with no parent because the dialog takes it as its own content view through
        // setView.
        final View v = LayoutInflater.from(pBuilder.context).inflate(R.layout.poi_terms_dialog, null);
        setView(v);

        // A transparent window background leaves only the inflated layout's drawing visible, while
        // the area behind the dialog is dimmed to 80%.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.8f);
        setCanceledOnTouchOutside(true);

        v.findViewById(R.id.poi_terms_dialog_close).setOnClickListener(this::dismissOnClose);

        TextView restrictions = v.findViewById(R.id.poi_terms_dialog_restrictions);
        String sRestrictions = pBuilder.specificContent.getRestriction();
        restrictions.setText(HtmlUtils.htmlToSpanned(sRestrictions));
        // Each text is hidden with GONE when it is null or empty, so the remaining ones close up.
        restrictions.setVisibility(TextUtils.isEmpty(sRestrictions) ? View.GONE : View.VISIBLE);

        TextView warning = v.findViewById(R.id.poi_terms_dialog_warning);
        String sWarning = pBuilder.specificContent.getWarning();
        warning.setText(HtmlUtils.htmlToSpanned(sWarning));
        warning.setVisibility(TextUtils.isEmpty(sWarning) ? View.GONE : View.VISIBLE);

        TextView access = v.findViewById(R.id.poi_terms_dialog_access);
        String sAccess = pBuilder.specificContent.getAccess();
        access.setText(HtmlUtils.htmlToSpanned(sAccess));
        access.setVisibility(TextUtils.isEmpty(sAccess) ? View.GONE : View.VISIBLE);

        TextView accessDisabled = v.findViewById(R.id.poi_terms_dialog_access_disabled);
        final String sAccessDisabled = pBuilder.specificContent.getAccessDisabled();
        accessDisabled.setText(HtmlUtils.htmlToSpanned(sAccessDisabled));
        accessDisabled.setVisibility(TextUtils.isEmpty(sAccessDisabled) ? View.GONE : View.VISIBLE);

        AppCompatImageView badge = v.findViewById(R.id.poi_terms_dialog_badge);
        // The wheelchair badge is built every time but shown only with the accessibility text,
        // since both share the same emptiness check.
        badge.setImageDrawable(PoiIcon.poiIcon(R.drawable.ic_wheelchair, PoiIcon.Shape.BADGE, PoiIcon.State.DEFAULT).create());
        badge.setVisibility(TextUtils.isEmpty(sAccessDisabled) ? View.GONE : View.VISIBLE);
    }


    private void dismissOnClose(final View v) {

        dismiss();
    }


    /**
     * {@link PoiTermsDialog} builder class.
     */
    public static class Builder {

        private final Context context;
        /**
         * Stays null until withSpecificContent is called.
         */
        private SpecificContent specificContent;

        private Builder(@NonNull Context pContext) {

            this.context = pContext;
        }

        @NonNull
        public static PoiTermsDialog.Builder poiTermsDialog(@NonNull Context pContext) {

            // Static factory and the only way to get a builder, because the constructor is
            // private.
            return new PoiTermsDialog.Builder(pContext);
        }

        @NonNull
        public PoiTermsDialog create() {

            return new PoiTermsDialog(this);
        }

        @NonNull
        public PoiTermsDialog.Builder withSpecificContent(@NonNull SpecificContent pSpecificContent) {

            this.specificContent = pSpecificContent;
            return this;
        }
    }
}
