/*
 * Reads the cart, slot and sale point from the cart repository whenever refresh runs, in onCreate
 * and on each cart-changed broadcast, and writes them into the views. Changes go through the cart
 * manager. A removal calls removeCartItem; on success it only hides the spinner, and the list is
 * redrawn when refresh next runs. A tap asks for the available stock before CartUpdateDialog
 * opens. An order-changed broadcast closes the screen, and the expiry broadcast opens
 * CartExpirationDialog.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsCartUpdateEvent;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

/**
 * The cart of the current sale point: its items (swipe to remove, tap to change the quantity), the
 * pickup slot, the total, and the way on to the contact form once the sale point's minimum amount
 * is reached.
 */
public class CnCCartActivity extends CnCBaseActivity implements CncCartAdapter.OnCnCCartClickedListener {

    private static final String TAG = CnCCartActivity.class.getSimpleName();

    private CncHeaderView header;
    private CnCSlotSelectionLayout slotLayout;
    private CncCartAdapter cartAdapter;
    private View empty;
    private TextView price;
    private View submit;
    /**
     * Replaces the submit button during the minimum check, while loading covers item removals and
     * stock lookups.
     */
    private View submitLoading;
    private View loading;

    private void refresh() {
        Logger.log(Logger.Level.DEBUG, TAG, "refresh");
        // Reads the cart again on every call; its items list must not be null, since emptiness is
        // tested directly.
        final Cart cart = RepositoriesInjector.cartRepository().getCart();
        cartAdapter.update(cart);
        // The placeholder and the submit button follow the same test: an empty cart shows the
        // placeholder and disables submitting.
        empty.setVisibility(cart.items.isEmpty() ? View.VISIBLE : View.GONE);
        price.setText(CartProduct.priceString(cart.totalPrice(), true));
        submit.setEnabled(!cart.items.isEmpty());
        slotLayout.setSlot(RepositoriesInjector.cartRepository().getSlot());

        final String poiId = RepositoriesInjector.cartRepository().getPoiId();
        // With no sale point chosen, the sale point line keeps whatever text it had.
        if (poiId != null) {
            // Each refresh starts a new lookup. The POI title is HTML, so it is turned into plain
            // text and put after the label and a space.
            RepositoriesInjector.poiDataRepository()
                    .getLightPoi(poiId)
                    .compose(RxInjector.observableSchedulers())
                    .subscribe(poi -> ((TextView) findViewById(R.id.cnc_cart_selected_sale_point)).setText(
                            CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.place") + " " + HtmlUtils.htmlToString(poi.getTitle())),
                            e -> Logger.logError(TAG, "refresh", e));
        }
    }

    /**
     * Shared by all three failure paths, with the generic error text.
     */
    private void showError() {
        TextDialog.Builder.textDialog(this)
                .withMessage(CalvazaUi.calvazaUiRetriever().getText("error"))
                .create()
                .show();
    }

    /**
     * The sale point's minimum amount is checked against the cart's total before the contact form
     * opens; below it, the minimum is shown instead.
     */
    private void onSubmitClicked(View v) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift under
        // the spinner; both outcomes restore it.
        submitLoading.setVisibility(View.VISIBLE);
        submit.setVisibility(View.INVISIBLE);
        ApiInjector.cncApi()
                .getCurrentRestaurantTimetable()
                .compose(RxInjector.singleSchedulers())
                .subscribe(timetable -> {
                    submitLoading.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                    // Reads the cart again when the answer arrives and compares strictly. A total
                    // of 8.50 against a minimum of 10 shows the dialog; a total of exactly 10
                    // opens the contact form.
                    if (RepositoriesInjector.cartRepository().getCart().totalPrice() < timetable.minAmount) {
                        TextDialog.Builder.textDialog(this)
                                .withMessage(timetable.minAmount())
                                .create()
                                .show();
                    } else {
                        CnCContactActivity.start(this);
                    }
                }, e -> {
                    Logger.logError(TAG, "onSubmitClicked", e);
                    submitLoading.setVisibility(View.GONE);
                    submit.setVisibility(View.VISIBLE);
                    showError();
                });
    }

    public static void start(@NonNull Context context) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        // No extras: the screen takes everything from the cart repository.
        final Intent intent = new Intent(context, CnCCartActivity.class);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    /**
     * On failure the list is rebuilt from the cart, which puts a swiped row back.
     */
    @Override
    public void onCartItemRemoved(CartItem cartItem, boolean swipe) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartItemRemoved");
        loading.setVisibility(View.VISIBLE);
        ManagerInjector.cartManager()
                .removeCartItem(cartItem)
                .compose(RxInjector.completableSchedulers())
                .subscribe(() -> {
                    loading.setVisibility(View.GONE);
                    // Reported only once the server accepts the removal, with the item that was
                    // removed.
                    ManagerInjector.analyticsManager().send(AnalyticsCartUpdateEvent.AnalyticsCartAction.ANALYTICS_CART_ITEM_REMOVE, cartItem);
                }, e -> {
                    loading.setVisibility(View.GONE);
                    // Refreshes before the dialog, so the list shows the real cart again.
                    refresh();
                    showError();
                });
    }

    @Override
    public void onCartItemUpdated(CartItem cartItem) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartItemUpdated");
        loading.setVisibility(View.VISIBLE);
        // The stock is fetched fresh on each tap and given to the dialog as the available
        // quantity. On failure no dialog opens and the quantity stays unchanged.
        ManagerInjector.cartManager()
                .getAvailableStock(cartItem)
                .compose(RxInjector.singleSchedulers())
                .subscribe(stock -> {
                    loading.setVisibility(View.GONE);
                    CartUpdateDialog.Builder.cartUpdateDialog(this)
                            .withCartItem(cartItem)
                            .withAvailableQuantity(stock)
                            .create()
                            .show();
                }, e -> {
                    loading.setVisibility(View.GONE);
                    showError();
                });
    }

    @Override
    public void onCartOrderChanged() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");
        // Any change to the stored orders closes the cart.
        finish();
    }

    @Override
    public void onCartRefreshed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");
        refresh();
    }

    @Override
    public void onCartSoonExpired() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");
        final Slot slot = RepositoriesInjector.cartRepository().getSlot();
        // Extending is offered when no slot is chosen or the slot has not started. For example, a
        // slot starting later allows it, while a slot already under way does not.
        CartExpirationDialog.Builder.cartExpirationDialog(this)
                .allowExtend(slot == null || !slot.hasStarted())
                .create()
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.cnc_cart);
        ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_CART);

        header = findViewById(R.id.cnc_cart_header);
        header.showCartPicture();
        header.setBottomTitle(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.cart.title"));
        header.setBackButton(R.drawable.ic_back, v -> {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_CART.label());
            finish();
        });

        slotLayout = findViewById(R.id.cnc_cart_sale_point_selection);
        slotLayout.setOnClickListener(v -> CnCSlotActivity.start(this, false));

        cartAdapter = new CncCartAdapter(this);
        final RecyclerView products = findViewById(R.id.cnc_cart_products);
        products.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        products.setAdapter(cartAdapter);
        // Swiping is handled by SwipeToDeleteCallback, which gets the same adapter the rows come
        // from.
        new ItemTouchHelper(new SwipeToDeleteCallback(this, cartAdapter)).attachToRecyclerView(products);

        empty = findViewById(R.id.cnc_cart_empty);
        price = findViewById(R.id.cnc_cart_price);
        submit = findViewById(R.id.cnc_cart_submit);
        submit.setOnClickListener(this::onSubmitClicked);
        submitLoading = findViewById(R.id.cnc_cart_submit_loading);
        loading = findViewById(R.id.cnc_loading);

        // Runs last because refresh touches every view field assigned above; called any earlier,
        // it would throw a NullPointerException.
        refresh();
    }
}
