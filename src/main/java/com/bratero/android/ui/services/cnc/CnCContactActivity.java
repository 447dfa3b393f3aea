/*
 * Collects the customer's civility, last name, first name, email and consents for the cart, then
 * submits them before payment. Each text edit, civility tap and checkbox change calls refresh.
 * refresh enables submit only when a civility is chosen, both names are non-blank, the email
 * matches Android's email pattern and the terms box is checked. Submitting builds a ContactPayload
 * and sends it through the cart API's saveContact. On success it opens CnCPaymentActivity with the
 * same payload, and on failure it shows a generic error dialog. Cart change, refresh and
 * near-expiry callbacks close the screen, and onDestroy cancels the pending save request.
 */
package com.bratero.android.ui.services.cnc;

import static com.bratero.android.core.data.analytics.AnalyticsClickName.ANALYTICS_CLICK_BACK;
import static com.bratero.android.core.data.analytics.AnalyticsCnCScreenName.ANALYTICS_CNC_CONTACT;
import static com.bratero.android.core.injectors.RxInjector.completableSchedulers;
import static com.bratero.android.utils.log.Logger.Level.DEBUG;
import static io.calvaza.android.ui.CalvazaUi.calvazaUiRetriever;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.ContactPayload;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.webview.AssetWebViewActivity;
import com.bratero.android.utils.log.Logger;

public class CnCContactActivity extends CnCBaseActivity {
    private static final String TAG = CnCContactActivity.class.getSimpleName();

    private EditText firstname;
    private TextView civilityMale;
    private TextView civilityFemale;
    private CheckBox gcu;
    private CheckBox newsletter;
    private EditText name;
    private EditText email;
    private TextView submit;
    private View gcuSeeMore;
    private View newsletterSeeMore;
    private View loading;
    /**
     * Holds the unsubscribe of the latest save request; it stays null until the first submit, and
     * each submit overwrites it, so only the latest request is cancelled in onDestroy.
     */
    private Runnable cancelSaveContact;

    private void onBackClicked(View itself) {
        ManagerInjector.analyticsManager().send(ANALYTICS_CLICK_BACK, ANALYTICS_CNC_CONTACT.label());
        finish();
    }

    /**
     * The two civility views act as a pair: selecting one deselects the other, and refresh then
     * reevaluates submit.
     */
    private void onMaleSelected(View view) {
        civilityMale.setSelected(true);
        civilityFemale.setSelected(false);
        refresh();
    }

    private void onFemaleSelected(View view) {
        civilityMale.setSelected(false);
        civilityFemale.setSelected(true);
        refresh();
    }

    /**
     * The terms checkbox is one of the conditions refresh requires, so toggling it can enable or
     * disable submit.
     */
    private void onGcuCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refresh();
    }

    private void onGcuMoreClicked(View view) {
        // Opens a web view showing the asset whose path and title are looked up by text key.
        AssetWebViewActivity.start(this, calvazaUiRetriever().getText("clickandcollect.contact.gcu.more.asset"), calvazaUiRetriever().getText("clickandcollect.contact.gcu.more"), null);
    }

    private void onNewsletterCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        refresh();
    }

    private void onNewsletterMoreClicked(View view) {
        AssetWebViewActivity.start(this, calvazaUiRetriever().getText("clickandcollect.contact.newsletter.more.asset"), calvazaUiRetriever().getText("clickandcollect.contact.newsletter.more"), null);
    }

    private void onSubmitClicked(View itself) {
        // Reachable only while refresh has left submit enabled.
        saveContact();
    }

    private void onContactSaved(ContactPayload payload) {
        // Hides the loading overlay and hands the payload that was sent on to payment.
        loading.setVisibility(View.GONE);
        CnCPaymentActivity.start(this, payload);
    }

    /**
     * The throwable's details are not shown; the user sees only the generic error text.
     */
    private void onSaveContactError(@NonNull Throwable throwable) {
        loading.setVisibility(View.GONE);
        TextDialog.Builder.textDialog(this)
                .withMessage(calvazaUiRetriever().getText("error"))
                .create()
                .show();
    }

    private void refresh() {
        Logger.log(DEBUG, TAG, "refresh");

        // Trimming makes whitespace-only input count as empty.
        boolean invalidName = TextUtils.isEmpty(name.getText().toString().trim());
        boolean invalidFirstname = TextUtils.isEmpty(firstname.getText().toString().trim());
        boolean invalidEmail = TextUtils.isEmpty(email.getText().toString().trim()) || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString().trim()).matches();
        boolean needsCivility = !civilityMale.isSelected() && !civilityFemale.isSelected();

        // The newsletter box is not checked here, so it is optional.
        boolean canValidate = gcu.isChecked();
        submit.setEnabled(!needsCivility && !invalidName && !invalidFirstname && !invalidEmail && canValidate);
    }

    private void saveContact() {
        Logger.log(DEBUG, TAG, "saveContact");

        // The overlay stays visible until the success or error callback hides it.
        loading.setVisibility(View.VISIBLE);

        ContactPayload contactPayload = new ContactPayload();
        // Any state other than male gives "MME"; submit is enabled only once one civility is
        // selected.
        contactPayload.civility = civilityMale.isSelected() ? "M" : "MME";
        contactPayload.firstname = firstname.getText().toString().trim();
        contactPayload.lastname = name.getText().toString().trim();
        contactPayload.email = email.getText().toString().trim();
        // The checkbox states are sent as 1 or 0.
        contactPayload.gcu = gcu.isChecked() ? 1 : 0;
        contactPayload.newsletter = newsletter.isChecked() ? 1 : 0;

        // completableSchedulers sets the threads the request runs on, and the method reference
        // stores the subscription's unsubscribe as a Runnable for onDestroy.
        cancelSaveContact = ApiInjector.cncApi()
                .saveContact(contactPayload)
                .compose(completableSchedulers())
                .subscribe(() -> onContactSaved(contactPayload), (throwable) -> onSaveContactError(throwable))::unsubscribe;
    }

    public static void start(@NonNull Context context) {
        // setPackage restricts the intent to this app's own package.
        context.startActivity(com.bratero.android.utils.SharedHelpers.loggedIntent(DEBUG, TAG, "start", context, CnCContactActivity.class).setPackage(context.getPackageName()));
    }

    /**
     * A change to the cart order closes this screen.
     */
    @Override
    public void onCartOrderChanged() {
        Logger.log(DEBUG, TAG, "onCartOrderChanged");
        finish();
    }

    @Override
    public void onCartRefreshed() {
        // A cart refresh also closes this screen.
        Logger.log(DEBUG, TAG, "onCartRefreshed");
        finish();
    }

    @Override
    public void onCartSoonExpired() {
        // The cart nearing expiry also closes this screen.
        Logger.log(DEBUG, TAG, "onCartSoonExpired");
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(DEBUG, TAG, "onCreate");

        setContentView(R.layout.cnc_contact);
        ManagerInjector.analyticsManager().send(ANALYTICS_CNC_CONTACT);

        CncHeaderView header = findViewById(R.id.cnc_contact_header);
        header.setTopTitle(calvazaUiRetriever().getText("clickandcollect.contact.title"));
        header.setPoiPicture(RepositoriesInjector.cartRepository().getPoiId());
        header.setBackButton(R.drawable.ic_back, view -> onBackClicked(view));

        // Only afterTextChanged acts, so refresh runs once per edit of any of the three fields.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refresh();
            }
        };

        name = findViewById(R.id.cnc_contact_name);
        name.setHint(calvazaUiRetriever().getText("clickandcollect.contact.lastname"));
        name.addTextChangedListener(textWatcher);

        firstname = findViewById(R.id.cnc_contact_firstname);
        firstname.setHint(calvazaUiRetriever().getText("clickandcollect.contact.firstname"));
        firstname.addTextChangedListener(textWatcher);

        email = findViewById(R.id.cnc_contact_email);
        email.setHint(calvazaUiRetriever().getText("clickandcollect.contact.email"));
        email.addTextChangedListener(textWatcher);

        civilityMale = findViewById(R.id.cnc_contact_civility_male);
        civilityFemale = findViewById(R.id.cnc_contact_civility_female);
        civilityMale.setOnClickListener(view -> onMaleSelected(view));
        civilityFemale.setOnClickListener(view -> onFemaleSelected(view));

        gcu = findViewById(R.id.cnc_contact_gcu);
        gcu.setText(calvazaUiRetriever().getText("clickandcollect.contact.gcu"));
        gcu.setOnCheckedChangeListener((buttonView, isChecked) -> onGcuCheckedChanged(buttonView, isChecked));

        gcuSeeMore = findViewById(R.id.cnc_contact_gcu_see_more);
        gcuSeeMore.setOnClickListener(view -> onGcuMoreClicked(view));

        newsletter = findViewById(R.id.cnc_contact_newsletter);
        newsletter.setText(calvazaUiRetriever().getText("clickandcollect.contact.newsletter"));
        newsletter.setOnCheckedChangeListener((buttonView, isChecked) -> onNewsletterCheckedChanged(buttonView, isChecked));

        newsletterSeeMore = findViewById(R.id.cnc_contact_newsletter_more);
        newsletterSeeMore.setOnClickListener(view -> onNewsletterMoreClicked(view));

        submit = findViewById(R.id.cnc_contact_submit);
        submit.setOnClickListener(view -> onSubmitClicked(view));

        loading = findViewById(R.id.cnc_loading);

        // Sets the initial enabled state of submit from the fields as inflated.
        refresh();
    }

    @Override
    public void onDestroy() {
        // Null when nothing was ever submitted; otherwise the pending request is cancelled so its
        // callbacks do not run on a destroyed activity.
        if (cancelSaveContact != null) {
            cancelSaveContact.run();
        }
        super.onDestroy();
    }
}
