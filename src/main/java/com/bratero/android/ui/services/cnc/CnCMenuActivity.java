/*
 * Shows a menu product's composition as a two-column grid of choices grouped by category, lets the
 * user pick products, and hands the trimmed menu to the recap screen. start passes only the
 * product id; onCreate reads it, wires the header, tabs and grid, then fetchMenu loads the product
 * and loadMenu fills the tabs and adapter. Each pick goes through onCartProductAdded into the
 * adapter's selection, and refresh recomputes the price and whether submit is enabled. Scrolling
 * selects the tab of the top item, and the tab callback can scroll the grid to a category. Any
 * cart event closes the screen.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.CartMenuItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.ui.CalvazaUi;

import java.util.Iterator;
import java.util.List;

/**
 * Activity enabling a user to open the choices activity for composition, init the composition and add required items to the cart
 */
public class CnCMenuActivity extends CnCBaseActivity implements CncProductAdapter.OnCartProductClickedListener {
    // Utils
    private static final String TAG = CnCMenuActivity.class.getSimpleName();

    // Data
    private CartProduct product;

    // Extras
    private static final String EXTRA_PRODUCT = CnCMenuActivity.class.getSimpleName() + ".EXTRA_PRODUCT";
    /**
     * Id read from the launching intent; the full product is fetched again from it.
     */
    private String productId;

    // Views
    private CnCCategoryTabLayout categoryTabs;
    private CncHeaderView header;
    private CncProductAdapter productAdapter;
    private StaggeredGridLayoutManager productManager;
    private RecyclerView productRecycler;
    private TextView priceView;
    private View actionLoading;
    private TextView submit;
    private View menuRecapView;

    //
    // Activity
    //

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        this.setContentView(R.layout.cnc_menu);
        ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_MENU);

        // Extras
        productId = this.getIntent().getStringExtra(EXTRA_PRODUCT);

        // Views
        header = findViewById(R.id.cnc_menu_header);
        header.setPoiPicture(RepositoriesInjector.cartRepository().getPoiId());
        header.setBackButton(R.drawable.ic_back, view -> this.handleBackClick(view));

        categoryTabs = findViewById(R.id.cnc_menu_categories);

        productAdapter = new CncProductAdapter(this);
        // Two columns, so the scroll listener below gets one first-visible position per span.
        productManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        productRecycler = findViewById(R.id.cnc_menu_products);
        productRecycler.setLayoutManager(productManager);
        productRecycler.setAdapter(productAdapter);
        productRecycler.setHasFixedSize(true);
        productRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // get the category when top screen row is completely visible -> get all items then first item -> get its category -> select the appropriate tab
                int[] positions = productManager.findFirstCompletelyVisibleItemPositions(null);

                // The array holds one entry per span and only the first column's entry is used;
                // NO_POSITION means no item is fully visible, so the tab is left unchanged.
                if (positions.length > 0 && positions[0] != RecyclerView.NO_POSITION) {
                    String category = productAdapter.getItemCategory(positions[0]);

                    categoryTabs.selectTab(category);
                }
            }
        });

        actionLoading = findViewById(R.id.cnc_menu_action_loading);
        priceView = findViewById(R.id.cnc_menu_price);
        menuRecapView = findViewById(R.id.cnc_menu_recap);
        submit = findViewById(R.id.cnc_menu_submit);
        submit.setOnClickListener(view -> this.handleRecapClick(view));

        // Data
        this.fetchMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    }

    private void loadMenu(CartProduct product) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadMenu");
        // Kept in a field because refresh, hasSelectionErrors and goToMenuRecap all read the
        // composition and base price from it.
        this.product = product;

        header.setTopTitle(this.product.title);
        submit.setVisibility(View.VISIBLE);
        menuRecapView.setVisibility(View.VISIBLE);
        // Submit and recap are revealed and the loader hidden only once the product has arrived.
        actionLoading.setVisibility(View.GONE);

        // scrollToCategory moves the grid only when the flag passed by the tab layout is true.
        categoryTabs.initWithMenu(this.product.composition, (category, scroll) -> this.scrollToCategory(category, scroll));

        productAdapter.setupWithMenu(this.product.composition);

        this.refresh();
    }

    private void refresh() {
        Logger.log(Logger.Level.DEBUG, TAG, "refresh");
        // price
        double cost = 0d;

        // The shown price is the base price plus each selected product's extra cost, e.g. base 8.5
        // with extras 0 and 1.0 gives 9.5.
        for (CartProduct selectedItem : productAdapter.getSelectedItems()) {
            cost += selectedItem.extraCost;
        }

        priceView.setText(CartProduct.priceString(this.product.price + cost, true));

        boolean error = hasSelectionErrors();
        // The text key ends in error or validate, and the button stays disabled while any category
        // has no pick.
        submit.setText(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.composition." + (error ? "error" : "validate")));
        submit.setEnabled(!error);
    }

    private void scrollToCategory(String category, boolean scroll) {
        if (scroll) {
            // get first item with the category and scroll to it
            int position = productAdapter.getFirstItemFrom(category);

            if (position != RecyclerView.NO_POSITION) {
                // A zero offset aligns the category's first item with the top of the grid.
                productManager.scrollToPositionWithOffset(position, DimensionUtils.dpToPx(0.0F));
            }
        }
    }

    /**
     * Whether a composition category has no selected product
     */
    private boolean hasSelectionErrors() {
        // get selected products
        List<CartProduct> selectedProducts = productAdapter.getSelectedItems();

        // for each category
        for (CartMenuItem item : this.product.composition) {
            // try to find an item from composition
            boolean found = false;

            // Matching uses contains, so a selected product counts for this category when it
            // equals one of the category's products.
            for (CartProduct compositionProduct : item.products) {
                if (selectedProducts.contains(compositionProduct)) {
                    found = true;
                }
            }

            // if not found, error
            if (!found) {
                // One category without a pick is enough to block submission; later categories are
                // not checked.
                return true;
            }
        }

        return false;
    }

    //
    // Data & UI
    //

    private void fetchMenu() {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchMenu");
        // The filter drops a product whose composition is empty, so the single gets no value and
        // ends in the error handler, which toasts and closes the screen.
        ApiInjector.cncApi().getProduct(productId).toObservable()
                .filter(fetchedProduct -> !ListUtils.isEmpty(fetchedProduct.composition)).toSingle()
                .compose(RxInjector.singleSchedulers())
                .subscribe(fetchedProduct -> this.loadMenu(fetchedProduct), throwable -> this.handleFetchMenuError(throwable));
    }

    private void goToMenuRecap() {
        Logger.log(Logger.Level.DEBUG, TAG, "goToMenuRecap");
        List<CartProduct> selectedItems = productAdapter.getSelectedItems();

        // Removes every unselected product from each category, so each composition item keeps only
        // its chosen products and the recap reads the first entry as the choice; the loaded
        // product is changed in place and this screen finishes right after.
        for (CartMenuItem item : product.composition) {
            Iterator<CartProduct> iterator = item.products.iterator();
            while (iterator.hasNext()) {
                if (!selectedItems.contains(iterator.next())) {
                    iterator.remove();
                }
            }
        }

        CnCMenuRecapActivity.start(this, product);
        finish();
    }

    private void handleFetchMenuError(Throwable throwable) {
        Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_LONG).show();
        this.finish();
    }

    private void handleBackClick(View view) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_MENU.label());
        finish();
    }

    private void handleRecapClick(View view) {
        this.goToMenuRecap();
    }

    //
    // CncProductAdapter.OnCartProductClickedListener
    //
    @Override
    public void onCartProductOpened(CartProduct product) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartProductOpened");
        // Opening only shows the product's detail; selection happens solely through
        // onCartProductAdded.
        CnCProductActivity.start(this, product, true);
    }

    @Override
    public void onCartProductAdded(CartProduct product, int index) {
        // refresh ui
        Logger.log(Logger.Level.DEBUG, TAG, "onCartProductAdded");
        // The pick is recorded before refresh because refresh reads the price and errors from the
        // adapter's selection.
        productAdapter.addSelectedItem(product);
        this.refresh();
    }

    //
    // Cart
    //
    @Override
    public void onCartSoonExpired() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");
        // Each of the three cart events closes the menu, dropping the picks made so far.
        finish();
    }

    @Override
    public void onCartRefreshed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");
        finish();
    }

    @Override
    public void onCartOrderChanged() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");
        finish();
    }

    public static void start(@NonNull Context context, CartProduct product) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent intent = new Intent(context, CnCMenuActivity.class);
        // Only the id travels in the intent; onCreate fetches the full product again.
        intent.putExtra(EXTRA_PRODUCT, product.id);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

}
