/*
 * Shows the menu built on the previous screen and adds it to the cart. start serialises the whole
 * CartProduct to JSON with the API Gson config and onCreate parses it back; each composition item
 * then holds the chosen product as its first entry, which loadMenu, containsAlcohol and the
 * picture loop rely on. Submitting passes through the alcohol disclaimer when needed, then slot
 * selection via CnCSlotActivity and onActivityResult, and finally addToCart, whose Rx result
 * either toasts and closes or shows an error dialog. Cart expiry or order change closes the
 * screen, while a cart refresh redraws it.
 */
package com.bratero.android.ui.services.cnc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartMenuItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

/**
 * Activity enabling a user to open the choices activity for composition, init the composition and add required items to the cart
 */
public class CnCMenuRecapActivity extends CnCBaseActivity {
    // Utils
    private static final String TAG = CnCMenuRecapActivity.class.getSimpleName();

    // Data
    private CartProduct product;

    // Extras
    private static final String EXTRA_PRODUCT = CnCMenuRecapActivity.class.getSimpleName() + ".EXTRA_PRODUCT";

    // Views
    private View loading;
    /**
     * Assigned in loadMenu and read by addToCart for the quantity check and the amount added.
     */
    private CnCCartLayout cartLayout;

    //
    // Activity
    //

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        this.setContentView(R.layout.cnc_menu_recap);
        ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_MENU_RECAP);

        // Views
        loading = findViewById(R.id.cnc_loading);

        // Data
        product = BaseApi.apiGsonConfig().fromJson(this.getIntent().getStringExtra(EXTRA_PRODUCT), CartProduct.class);

        // Load
        this.loadMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(Logger.Level.DEBUG, TAG, "onActivityResult");

        // Slot
        if (requestCode == CnCSlotActivity.RC_SLOT) {
            // slot selected
            if (resultCode == Activity.RESULT_OK) {
                // add to cart
                this.addToCart();
            }
            // slot not selected
            else {
                // Returning from slot selection without RESULT_OK adds nothing and shows the
                // generic add error followed by the schedule message.
                String error = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error")
                        + " " + CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.schedule");

                TextDialog.Builder.textDialog(this).withMessage(error).create().show();
            }
        }
    }

    //
    // Data & UI
    //

    private void loadMenu() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadMenu");
        // Header
        CncHeaderView header = findViewById(R.id.cnc_menu_recap_header);
        header.setTopTitle(product.title);
        header.setPoiPicture(RepositoriesInjector.cartRepository().getPoiId());
        header.setBackButton(R.drawable.ic_back, view -> this.handleBackClick(view));

        // CartLayout
        cartLayout = findViewById(R.id.cnc_menu_recap_cart_layout);

        // Quantity
        double price = 0d;
        // Passed to setPrice as the old price only when priceBeforePromo is null, giving 0;
        // otherwise the old price also gets the extras, e.g. 10 before promo plus 1.5 extras gives
        // 11.5.
        double oldPrice = 0d;
        // -1 marks that no item has been seen yet, and it stays -1 when the composition is empty.
        int maxQuantity = -1;

        for (CartMenuItem item : product.composition) {
            // Index 0 is the chosen product, since the menu screen removed every unselected one
            // before starting this screen.
            CartProduct selected = item.products.get(0);
            price += selected.extraCost;

            if (maxQuantity == -1) {
                maxQuantity = selected.count;
            }
            else {
                // The limit is the smallest count among the chosen products, e.g. counts 5, 3 and
                // 7 give 3.
                maxQuantity = Math.min(maxQuantity, selected.count);
            }
        }

        // calculate
        cartLayout.setPrice(product.price + price, (product.priceBeforePromo != null) ? product.priceBeforePromo() + price : oldPrice);
        cartLayout.setMaxQuantity(maxQuantity);

        // Validate button
        cartLayout.setPromo(product.hasBannerOfType(1));
        findViewById(R.id.cnc_menu_recap_submit).setOnClickListener(view -> this.handleSubmitClick(view));

        // Recap text
        String text = "";

        for (CartMenuItem item : product.composition) {
            // The separator goes only before the second and later titles, so three items read as
            // the first title, then "+ " and each next title on its own line.
            if (!TextUtils.isEmpty(text)) {
                text += "\n+ ";
            }

            text += item.products.get(0).title;
        }

        TextView recapText = findViewById(R.id.cnc_menu_recap_text);
        recapText.setText(text);

        // Recap pictures
        for (int i = 0 ; i < product.composition.size() ; ++i) {
            // The view is chosen by the item's name and any unmatched name falls back to the
            // dessert view, so two items may load into the same view and the later load replaces
            // the earlier.
            ImageView pictureView = findViewById(this.getCompositionTypeFrom(product.composition.get(i)));
            PicassoInjector.picassoSafeLoad(ApiInjector.cncApi().getProductPictureUrl(product.composition.get(i).products.get(0).id), true).into(pictureView);
        }
    }

    private int getCompositionTypeFrom(CartMenuItem item) {
        // Maps the three literal category names to their picture views; any other name gets the
        // dessert view.
        switch (item.name) {
            case "Plat":
                return R.id.cnc_menu_recap_meal_picture;
            case "Dessert":
                return R.id.cnc_menu_recap_dessert_picture;
            case "Boisson":
                return R.id.cnc_menu_recap_beverage_picture;
            default:
                return R.id.cnc_menu_recap_dessert_picture;
        }
    }

    /**
     * Check if any product of the menu composition contains alcohol
     */
    private boolean containsAlcohol() {
        // Just test if any product has the alcohol flag
        for (CartMenuItem item : product.composition) {
            // Only the chosen product at index 0 of each item is checked.
            if (item.products.get(0).hasAlcool) {
                return true;
            }
        }

        return false;
    }

    /**
     * Add the product to cart
     *  - set the correct quantity
     *  - display loader
     */
    private void addToCart() {
        Logger.log(Logger.Level.DEBUG, TAG, "addToCart");
        // Display action indicator
        loading.setVisibility(View.VISIBLE);

        // Validate
        if (!cartLayout.validQuantity()) {
            // The loader was shown before validating, so it is hidden again on this early return.
            loading.setVisibility(View.GONE);
            String error = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error")
                    + " : "
                    + CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.unavailable");

            TextDialog.Builder.textDialog(this).withMessage(error).create().show();
            return;
        }

        // The cart item carries the whole composed product and the quantity read from the cart
        // layout; schedulers come from RxInjector before subscribing.
        ManagerInjector.cartManager().addCartItem(CartItem.cartItem(product, cartLayout.getQuantity()))
                .compose(RxInjector.completableSchedulers()).subscribe(() -> this.handleAddToCartSuccess(), throwable -> this.handleAddToCartError(throwable));
    }

    private void handleAddToCartSuccess() {
        loading.setVisibility(View.GONE);
        Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.success"), Toast.LENGTH_SHORT).show();
        // The menu screen already finished when it started this one, so closing here leaves the
        // composing flow.
        this.finish();
    }

    private void handleAddToCartError(Throwable throwable) {
        loading.setVisibility(View.GONE);
        String error = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error");

        // get specific errors example : invalid quantity compared to cart
        if (throwable instanceof ApiException) {
            // Only an ApiException whose message contains 409 (HTTP Conflict) gets the unavailable
            // detail; other failures show the generic text alone.
            if (throwable.getMessage().contains("409")) {
                error += " : " + CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.unavailable");
            }
        }

        TextDialog.Builder.textDialog(this).withMessage(error).create().show();
    }

    //
    // Clicks
    //

    private void handleBackClick(View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_MENU_RECAP.label());
        this.finish();
    }

    /**
     * Add to cart click listener
     * @param view
     */
    private void handleSubmitClick(View view) {
        // Disclaimer
        if (containsAlcohol() && !RepositoriesInjector.cartRepository().hasConfirmedAlcoholDisclaimer()) {
            // The disclaimer is shown first. Confirming it applies the same slot check as the
            // branch below before adding.
            AlcoholDisclaimerDialog
                    .Builder
                    .alcoholDisclaimerDialog(this)
                    .onConfirm(() -> {
                        if (RepositoriesInjector.cartRepository().getSlot() == null) {
                            CnCSlotActivity.startForResult(this);
                        }
                        else {
                            this.addToCart();
                        }
                    })
                    .create()
                    .show();
        }
        // Slot
        else if (RepositoriesInjector.cartRepository().getSlot() == null) {
            // With no slot chosen yet, adding waits for onActivityResult from CnCSlotActivity.
            CnCSlotActivity.startForResult(this);
        }
        // Add to cart
        else {
            this.addToCart();
        }
    }

    //
    // Cart
    //
    @Override
    public void onCartSoonExpired() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");
        this.finish();
    }

    @Override
    public void onCartRefreshed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");
        // A cart refresh redraws from the product already held instead of closing, recomputing
        // price and quantity limit.
        this.loadMenu();
    }

    @Override
    public void onCartOrderChanged() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");
        this.finish();
    }

    public static void start(@NonNull Context context, CartProduct product) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent intent = new Intent(context, CnCMenuRecapActivity.class);
        // The whole product, including its trimmed composition, travels as JSON, so this screen
        // fetches nothing.
        intent.putExtra(EXTRA_PRODUCT, BaseApi.apiGsonConfig().toJson(product));
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }
}
