/*
 * Lists the day's click-and-collect slots, grouped under string keys, and lets the user pick one
 * and submit it to the cart. Creation reads two intent flags, fills the header from the cart's POI
 * id and loads slots from the CnC API; the slot already stored in the cart is preselected when it
 * is found in the loaded map. Tapping a slot shows a recap and a submit button; submitting asks
 * the cart manager to select the slot, first warning when the new slot is earlier than the
 * previous one and the cart holds items. When forceChoice is set, leaving through back or close
 * first shows a warning whose discard action clears the cart.
 */
package com.bratero.android.ui.services.cnc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.cart.CartRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The sole purpose of this {@link Activity} is to display slots for CnC purpose.
 * <p>
 * This {@link Activity} can be opened either for simple display or for selection purpose.
 */
public class CnCSlotActivity extends CnCBaseActivity implements CncSlotAdapter.OnSlotClickedListener {
    /**
     * Also prefixes the two extra keys below.
     */
    private static final String TAG = "CnCSlotActivity";
    /**
     * Request code passed to startActivityForResult by startForResult.
     */
    public static final int RC_SLOT = 9876;
    /**
     * Intent flag set only by startForResult; when true, a successful selection reports RESULT_OK
     * before finishing.
     */
    public static final String EXTRA_RESULT = TAG + ".EXTRA_RESULT";
    /**
     * Intent flag set by start from its forceSelect argument and read into forceChoice in
     * onCreate.
     */
    public static final String EXTRA_FORCE_CHOICE = TAG + ".EXTRA_FORCE_CHOICE";

    private CncHeaderView header;
    private CncSlotAdapter slotAdapter;
    private RecyclerView slotRecycler;
    private TextView slotEmpty;
    /**
     * Indicate if this {@link Activity} should return a result or not.
     */
    private boolean needResult = false;
    /**
     * Indicate the user choice. If {@code true}, he asked to select a slot for his CnC order;
     * if {@code false}, he want to consult slots' availability.
     */
    private boolean forceChoice = false;
    private LinearLayout slotRecapLayout;
    private TextView slotRecapDate;
    private TextView slotSubmit;
    private View loading;

    /**
     * Execute an action which require the user to do a prior choice, as specified by {@link #forceChoice} flag.
     *
     * @param allowed Callback for possible action.
     */
    private void checkIfAllowedThen(@NonNull Runnable allowed) {
        // With forceChoice set, the action runs only after the user discards in the warning dialog
        // and the cart clear succeeds; otherwise it runs at once.
        if (forceChoice) {
            CnCSlotSelectionWarningDialog.Builder.slotSelectionWarningDialog(this)
                    .onDiscard(() -> clearCartThen(allowed))
                    .create()
                    .show();
        } else {
            allowed.run();
        }
    }

    private String dateString() {
        // Formats today's date with full weekday and month names in the app's locale; the same
        // string feeds the date header and the recap text.
        String date = FastDateFormat.getInstance("EEEEE dd MMMMM", LocaleUtils.toLocale(RepositoriesInjector.localeRepository().getSafeLocale())).format(Calendar.getInstance().getTime());
        // Upper-cases only the first character and keeps the rest as formatted.
        return date.substring(0, 1).toUpperCase() + date.substring(1);//capitalize the first letter
    }

    //
    // Cart
    //

    private static void clearCartThen(Runnable callback) {
        // The callback runs only on successful completion; a failed clear is just logged, so the
        // pending back or close action does not run and the screen stays open.
        ManagerInjector.cartManager()
                .clearCart()
                .compose(RxInjector.completableSchedulers())
                .subscribe(callback::run, error -> Logger.log(Logger.Level.DEBUG, TAG, "clearCart failed"));
    }

    //
    // Slot
    //

    private void onSlotsLoaded(Map<String, List<Slot>> slots) {
        loading.setVisibility(View.GONE);
        slotEmpty.setVisibility(slots.isEmpty() ? View.VISIBLE : View.GONE);
        slotAdapter.update(slots);
        // Reselects the cart's slot by looking it up under its prefix key and then by equality, so
        // the instance from the fresh list is the one marked; if it is no longer offered, nothing
        // is preselected.
        Slot currentSlot = RepositoriesInjector.cartRepository().getSlot();
        if (null != currentSlot) {
            List<Slot> slotList = slots.get(currentSlot.prefix());
            if (slotList != null && slotList.contains(currentSlot)) {
                onSlotSelected(slotList.get(slotList.indexOf(currentSlot)));
            }
        }
    }

    /**
     * Handles a failed load like an empty result after a toast; passing an empty map clears slots
     * left from an earlier load.
     */
    private void onLoadSlotsFailed(Throwable error) {
        loading.setVisibility(View.GONE);
        Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_LONG).show();
        slotEmpty.setVisibility(View.VISIBLE);
        slotAdapter.update(new HashMap<>());
    }

    /**
     * Lets checkIfAllowedThen run the inherited back behaviour as a Runnable after the override
     * below has intercepted it.
     */
    private void callSuperOnBackPressed() {
        super.onBackPressed();
    }

    private void onBackClicked() {
        // Close sends a back-click analytics event before finishing, whereas the system back path
        // calls the inherited handler without that event.
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_SLOTS.label());
        finish();
    }

    private void onCloseButtonClicked(View closeButton) {
        checkIfAllowedThen(this::onBackClicked);
    }

    private void onSubmitSlotClicked(View slotSubmit) {
        submitSlotSelection();
    }

    private void onSlotSelectionSucceeded() {
        Toast.makeText(this,
                CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.selection.success"),
                Toast.LENGTH_SHORT).show();
        // With needResult false no result is set and the activity just finishes.
        if (needResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    private void onSlotSelectionFailed(Throwable error) {
        // The screen stays open so the user can submit again.
        Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.selection.error"), Toast.LENGTH_SHORT).show();
    }

    private void selectSlotFromSubmit(Slot slot) {
        // Runs once the user confirms the earlier-slot warning.
        selectSlot(slot);
    }

    //
    // Navigation
    //

    private void loadSlots() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadSlots");
        // Shown here and hidden by onSlotsLoaded or onLoadSlotsFailed; onCartRefreshed also reruns
        // this load.
        loading.setVisibility(View.VISIBLE);
        ApiInjector
                .cncApi()
                .getSlots()
                .compose(RxInjector.singleSchedulers())
                .subscribe(this::onSlotsLoaded, this::onLoadSlotsFailed);
    }

    private void selectSlot(Slot slot) {
        Logger.log(Logger.Level.DEBUG, TAG, "selectSlot");
        // Success toasts and finishes; failure only toasts.
        ManagerInjector
                .cartManager()
                .selectSlot(slot)
                .compose(RxInjector.completableSchedulers())
                .subscribe(this::onSlotSelectionSucceeded, this::onSlotSelectionFailed);
    }

    /**
     * Start this {@link Activity} as a child {@link Activity}.
     *
     * @param context       Calling {@link Context} from where this activity is started.
     * @param forceSelect {@code true} to ask the user a slot selection; {@code false} to consult slots' availability.
     */
    public static void start(@NonNull Context context, boolean forceSelect) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent starter = new Intent(context, CnCSlotActivity.class);
        // EXTRA_RESULT is not set here, so no result is reported in this mode.
        starter.putExtra(EXTRA_FORCE_CHOICE, forceSelect);
        // Restricts the intent to this app's own package.
        starter.setPackage(context.getPackageName());
        context.startActivity(starter);
    }

    /**
     * Start this {@link Activity} as a child {@link Activity} for result purpose.
     *
     * @param context The calling {@link Activity} from witch this one is started.
     */
    public static void startForResult(@NonNull Activity context) {
        Logger.log(Logger.Level.DEBUG, TAG, "startForResult");
        Intent starter = new Intent(context, CnCSlotActivity.class);
        // EXTRA_FORCE_CHOICE is not set here, so back and close leave without the cart warning in
        // this mode.
        starter.putExtra(EXTRA_RESULT, true);
        starter.setPackage(context.getPackageName());
        context.startActivityForResult(starter, RC_SLOT);
    }

    private void submitSlotSelection() {
        Logger.log(Logger.Level.DEBUG, TAG, "submitSlotSelection");
        CartRepository repository = RepositoriesInjector.cartRepository();
        Slot previousSlot = repository.getSlot();
        Slot newSlot = slotAdapter.getSelectedSlot();
        // Warns only when all three hold: a slot was already in the cart, the new one sorts before
        // it and the cart has items. newSlot is dereferenced, and the submit button only becomes
        // visible through onSlotSelected.
        if (null != previousSlot && newSlot.compareTo(previousSlot) < 0 && repository.getCart().getItemCount() > 0) {
            CnCSlotWarningDialog.Builder.slotWarningDialog(this)
                    .onSlotConfirm(() -> selectSlotFromSubmit(newSlot))
                    .create()
                    .show();
        } else {
            selectSlot(newSlot);
        }
    }

    //
    // Activity
    //

    @Override
    public void onBackPressed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onBackPressed");
        // Back is intercepted so that a forced choice can warn and clear the cart before leaving.
        checkIfAllowedThen(this::callSuperOnBackPressed);
    }

    @Override
    public void onCartOrderChanged() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");
        // A change to the cart's order closes this screen.
        finish();
    }

    @Override
    public void onCartRefreshed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");
        // Reloading also reapplies the cart's current slot as the selection.
        this.loadSlots();
    }

    @Override
    public void onCartSoonExpired() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");
        // The screen closes when the cart is about to expire.
        finish();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        this.setContentView(R.layout.cnc_slot);
        ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_SLOTS);

        //We fetch the intent extras
        needResult = getIntent().getBooleanExtra(EXTRA_RESULT, false);
        // Both flags default to false, so an intent without extras opens in plain consultation
        // mode with no result.
        forceChoice = getIntent().getBooleanExtra(EXTRA_FORCE_CHOICE, false);

        //We fetch the required data
        String poiId = RepositoriesInjector.cartRepository().getPoiId();

        //We bind our views
        this.header = findViewById(R.id.cnc_slot_header);
        header.setTopTitle(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.title"));
        // The header picture and help are both keyed by the POI id held in the cart.
        header.setPoiPicture(poiId);
        header.showHelpFor(poiId);
        header.setBackButton(R.drawable.ic_close, this::onCloseButtonClicked);
        //On met la date du jour
        ((TextView) findViewById(R.id.cnc_slot_date)).setText("- " + dateString() + " -");
        this.slotEmpty = findViewById(R.id.cnc_slot_empty);
        // The activity is the click listener, so slot taps reach onSlotSelected.
        this.slotAdapter = new CncSlotAdapter(this);
        this.slotRecycler = findViewById(R.id.cnc_slot_container);
        slotRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        slotRecycler.setAdapter(slotAdapter);
        // Tells the RecyclerView its own size does not depend on the adapter contents.
        slotRecycler.setHasFixedSize(true);
        slotRecapLayout = findViewById(R.id.cnc_slot_recap);
        slotRecapDate = findViewById(R.id.cnc_slot_recap_date);
        this.slotSubmit = findViewById(R.id.cnc_slot_submit);
        slotSubmit.setOnClickListener(this::onSubmitSlotClicked);
        this.loading = findViewById(R.id.cnc_loading);

        //We load data
        this.loadSlots();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    }

    //
    // CncSlotAdapter.OnSlotClickedListener
    //

    @Override
    public void onSlotSelected(Slot slot) {
        Logger.log(Logger.Level.DEBUG, TAG, "onSlotSelected");
        // Marks the slot in the adapter, which submitSlotSelection later reads back.
        slotAdapter.setSelectedSlot(slot);
        String text = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.selection.slot");
        // A non-empty template has its %s replaced by today's date, with the slot's start hour
        // appended; an empty template is set as is.
        if (!TextUtils.isEmpty(text)) {
            text = text.replace("%s", dateString());
            slotRecapDate.setText(text + slot.readableStartHour());
        }
        else {
            slotRecapDate.setText(text);
        }
        // The recap and the submit button appear only after a first selection.
        slotRecapLayout.setVisibility(View.VISIBLE);
        slotSubmit.setVisibility(View.VISIBLE);
    }
}
