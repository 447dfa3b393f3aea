/*
 * Shows one sale point's products in a two-column grid, with category tabs, a header holding the
 * cart button and a slot selector. onCreate wires the views and then calls onCartRefreshed, which
 * links the cart to this sale point and can then load the point and its product categories. Tabs
 * and grid stay in step both ways: tapping a tab scrolls the grid, and scrolling the grid selects
 * the tab of the first visible product. An add request from the adapter goes through
 * onCartProductAdded. Menus open their own screen, alcohol products need a disclaimer first, and a
 * cart without a slot sends the user to slot selection. While that screen is open the product
 * waits in pendingItemAdd until onActivityResult. addToCart then sends the item and flies the
 * product thumbnail to the header cart button.
 */
package com.bratero.android.ui.services.cnc;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.data.api.cnc.Slot;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.utils.DimensionUtils;
import com.bratero.android.utils.UiUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;
import io.calvaza.android.utils.views.animators.NoOpAnimatorListener;

import java.util.List;

public class CnCProductListActivity extends CnCBaseActivity implements CncProductAdapter.OnCartProductClickedListener {

    private static final String TAG = CnCProductListActivity.class.getSimpleName();
    /**
     * Built from TAG, so the extra key belongs to this class; start writes it and onCreate reads
     * it.
     */
    private static final String EXTRA_POI_ID = TAG + ".EXTRA_POI_ID";

    /**
     * Read once in onCreate and passed to the cart manager, the point repository and the header;
     * it is null if the activity was started without the extra.
     */
    private String salePointId;

    private CncHeaderView header;
    private CnCSlotSelectionLayout slotLayout;
    private CnCCategoryTabLayout categoryTabs;

    private RecyclerView productRecycler;
    private CncProductAdapter productAdapter;
    private StaggeredGridLayoutManager productManager;

    private View loading;

    /**
     * Holds the product tapped while no slot was chosen, together with its adapter position, so
     * onActivityResult can finish the add and animate the right cell.
     */
    private CartProduct             pendingItemAdd;
    private int                     pendingItemPosition;
    /**
     * loadPoi can run more than once per instance, and this flag keeps the home screen analytics
     * event to the first run.
     */
    private boolean firebaseLogged = false;
    /**
     * Gets each animated value together with the view's live layout params, and should change only
     * the one field it owns, because createViewAnimator writes the params back afterwards.
     */
    public interface ViewAnimatorCallback {

        void update(int top, RelativeLayout.LayoutParams layoutParams);
    }

    /**
     * The animation is built before the request so the view holder at this position is looked up
     * while the grid still shows it. It is started only on success, after the loading view is
     * hidden, so a failed add never plays the flight.
     */
    private void addToCart(@NonNull final CartItem item, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "addToCart");
        loading.setVisibility(View.VISIBLE);
        final Animator animator = setupAnimation(position);

        ManagerInjector.cartManager()
                .addCartItem(item)
                .compose(RxInjector.completableSchedulers())
                .subscribe(() -> {
                    loading.setVisibility(View.GONE);
                    animator.start();
                    Toast.makeText(CnCProductListActivity.this, CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.success"), Toast.LENGTH_SHORT).show();
                }, e -> {
                    loading.setVisibility(View.GONE);

                    String message = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error");
                    // When an API error message contains 409, the generic error text gets the
                    // unavailable-product text appended after " : ".
                    if (e instanceof ApiException && e.getMessage().contains("409")) {
                        message = message + " : " + CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.unavailable");
                    }

                    TextDialog.Builder.textDialog(CnCProductListActivity.this)
                            .withMessage(message)
                            .create()
                            .show();
                });
    }

    /**
     * On every frame this casts the view's params to RelativeLayout params, so the view must sit
     * in a RelativeLayout. Several animators share the same params object, and each callback keeps
     * the other fields as they are. For example, the left animator passes the current topMargin
     * back unchanged, so that it does not undo the top animator.
     */
    @NonNull
    private ValueAnimator createViewAnimator(@NonNull final View view, final int start, final int end, @NonNull final ViewAnimatorCallback callback) {
        final ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            callback.update((int) animation.getAnimatedValue(), layoutParams);

            // Changing the params object alone does not trigger a new layout, so it is assigned
            // again here on each frame.
            view.setLayoutParams(layoutParams);
            view.postInvalidate();
        });

        return animator;
    }

    /**
     * The size comes from the drawing rect and the origin from the view's absolute position. For
     * example, a 120x90 view at absolute (40, 300) gives Rect(40, 300, 160, 390).
     */
    @NonNull
    private Rect getViewRect(@NonNull final View view) {
        final Rect rect = new Rect();
        view.getDrawingRect(rect);

        final int[] views = UiUtils.getAbsoluteViewPosition(view);

        return new Rect(
                views[0],
                views[1],
                views[0] + rect.width(),
                views[1] + rect.height()
        );
    }

    private void loadPoi() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadPoi");
        if(!this.firebaseLogged){
            ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_HOME);
        }
        this.firebaseLogged = true;
        loading.setVisibility(View.GONE);
        // flatMapSingle makes every point emission trigger a fresh product request, and each
        // result is paired with the point that caused it, so the title and categories always come
        // from the same round.
        RepositoriesInjector.poiDataRepository()
                .getFullPoi(salePointId)
                .flatMapSingle(poi -> ApiInjector.cncApi().getProducts()
                        .map(products -> Pair.create(poi, products)))
                .compose(RxInjector.observableSchedulers())
                .subscribe(pair -> {
                    PoiData poi = pair.first;
                    // The second element is the product list as returned by getProducts, used here
                    // as a raw List of categories for both the tabs and the adapter.
                    List categories = pair.second;
                    String location = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.collect.place") + " " + HtmlUtils.htmlToString(poi.getTitle());
                    ((TextView) findViewById(R.id.cnc_selected_sale_point)).setText(location);
                    categoryTabs.initWithCategories(categories, this::scrollToCategory);
                    productAdapter.setupWithCategories(categories);
                }, e -> {
                    // On failure the tabs and grid are emptied so they don't show products from an
                    // earlier load.
                    productAdapter.clear();
                    categoryTabs.clear();
                    Toast.makeText(CnCProductListActivity.this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_LONG).show();
                });
    }

    /**
     * Runs only when the tab layout reports isScrolling as true. Otherwise the grid is left where
     * it is, which keeps a tab selected by the grid's own scroll listener from scrolling it back.
     */
    private void scrollToCategory(@NonNull final String categoryId, final boolean isScrolling) {
        if (isScrolling) {
            final int position = productAdapter.getFirstItemFrom(categoryId);

            // The adapter returns -1 when no item belongs to the category, and the grid then stays
            // put.
            if (position != -1) {
                // A zero offset puts the category's first product at the top edge of the grid.
                productManager.scrollToPositionWithOffset(position, DimensionUtils.dpToPx(0.f));
            }
        }
    }

    private Animator setupAnimation(final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "setupAnimation");
        final CncProductAdapter.ProductViewHolder holder = (CncProductAdapter.ProductViewHolder) productRecycler.findViewHolderForAdapterPosition(position);
        // No holder while the grid waits to be laid out again (it reloaded behind another screen): the add goes on without the flight.
        if (holder == null) return new AnimatorSet();
        // Both rects are in absolute screen coordinates, and the flight runs from the tapped
        // picture to the header cart button.
        final Rect picture = getViewRect(holder.picture);
        final Rect destination = getViewRect(findViewById(R.id.cnc_header_cart_button));

        final ImageView animatedView = findViewById(R.id.cnc_anim);

        // The overlay gets the thumbnail of the product at this adapter position, so it looks like
        // the tapped card.
        PicassoInjector.picassoSafeLoad(ApiInjector.cncApi().getProductPictureThumbnailUrl(productAdapter.getItem(position).id)).into(animatedView);

        // Moves the left margin. The lambda's parameter is named top but carries the left value
        // here.
        final ValueAnimator left = createViewAnimator(animatedView, picture.left, destination.left, (top, layoutParams) ->
                layoutParams.setMargins(top, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin));
        final ValueAnimator width = createViewAnimator(animatedView, picture.width(), destination.width(), (width1, layoutParams) ->
                layoutParams.width = width1);
        final ValueAnimator top = createViewAnimator(animatedView, picture.top, destination.top, (top1, layoutParams) ->
                layoutParams.setMargins(layoutParams.leftMargin, top1, layoutParams.rightMargin, layoutParams.bottomMargin));
        final ValueAnimator height = createViewAnimator(animatedView, picture.height(), destination.height(), (height1, layoutParams) ->
                layoutParams.height = height1);
        // Fades from fully opaque to 0.2 so the thumbnail dims as it reaches the cart button.
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(animatedView, "alpha", 1.f, .2f);
        final AnimatorSet animatorSet = new AnimatorSet();

        // All five animators share a duration of 1000 ms and one interpolator, so position, size
        // and fade stay in step.
        animatorSet.playTogether(left, top, width, height, alpha);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        // The overlay is visible only while the set runs and is hidden again at the end, so it
        // never blocks the grid afterwards.
        animatorSet.addListener(new NoOpAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatedView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatedView.setVisibility(View.GONE);
            }
        });

        return animatorSet;
    }

    private void showPromoPopup() {
        Logger.log(Logger.Level.DEBUG, TAG, "showPromoPopup");
        RepositoriesInjector.poiDataRepository()
                .getPoiListByTourTag("clickandcollect")
                .compose(RxInjector.observableSchedulers())
                .subscribe(poiDataList -> {
                    // The dialog is shown only if the tagged list is not empty and its first point
                    // has pictures. Failures are only logged, and the user sees nothing.
                    if(!poiDataList.isEmpty() && !poiDataList.get(0).getPictures().isEmpty()){
                        CnCPromoDialog.Builder.cncPromoDialog(CnCProductListActivity.this)
                                .withPoiList(poiDataList)
                                .create().show();
                    }
                }, e -> Logger.logError(TAG, "showPromoPopup", e));
    }

    public static void start(@NonNull final Context context, final String salePointId) {
        Logger.log(Logger.Level.DEBUG, TAG, "start " + salePointId);
        final Intent intent = new Intent(context, CnCProductListActivity.class);
        intent.putExtra(EXTRA_POI_ID, salePointId);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log(Logger.Level.DEBUG, TAG, "onActivityResult");
        // request code used when the slot selection is started for a result
        if (requestCode == CnCSlotActivity.RC_SLOT) {
            // When the slot screen returns OK, the held product is added with quantity 1. It is
            // then cleared so a later result cannot add it again.
            if (resultCode == RESULT_OK) {
                if (pendingItemAdd != null) {
                    addToCart(CartItem.cartItem(pendingItemAdd, 1), pendingItemPosition);

                    pendingItemAdd = null;
                }
            } else {
                // Any other result code for the slot request shows the schedule error;
                // pendingItemAdd is left as it is in this case.
                String message = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error") + " " + CalvazaUi.calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.schedule");

                TextDialog.Builder.textDialog(CnCProductListActivity.this)
                        .withMessage(message)
                        .create()
                        .show();
            }
        }
    }

    @Override
    public void onCartOrderChanged() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartOrderChanged");
    }

    /**
     * Every branch either opens another screen, shows the disclaimer, asks for a slot, or calls
     * addToCart. Menus bypass the alcohol and slot checks here and go to CnCMenuActivity.
     */
    @Override
    public void onCartProductAdded(@NonNull final CartProduct product, final int position) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartProductAdded");
        if (product.isMenu) {
            CnCMenuActivity.start(this, product);
        } else {
            // The disclaimer is shown until the cart repository records it as confirmed; on
            // confirm, which records it, the product comes back here and takes the slot check below.
            if (product.hasAlcool && !RepositoriesInjector.cartRepository().hasConfirmedAlcoholDisclaimer()) {
                AlcoholDisclaimerDialog.Builder.alcoholDisclaimerDialog(CnCProductListActivity.this)
                        .onConfirm(() -> onCartProductAdded(product, position))
                        .create()
                        .show();
            } else {
                if (RepositoriesInjector.cartRepository().getSlot() == null) {
                    // No slot is set yet, so slot selection is started for a result and the
                    // product is kept so the add can go on in onActivityResult.
                    CnCSlotActivity.startForResult(this);

                    pendingItemAdd = product;
                    pendingItemPosition = position;
                } else {
                    addToCart(CartItem.cartItem(product, 1), position);
                }
            }
        }
    }

    /**
     * A tap on a card opens the menu screen for menus and the product detail screen for other
     * products.
     */
    @Override
    public void onCartProductOpened(@NonNull final CartProduct product) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartProductOpened");
        if (product.isMenu) {
            CnCMenuActivity.start(this, product);
        } else {
            CnCProductActivity.start(this, product, false);
        }
    }

    /**
     * Shows the loading view, then links the cart to this sale point. When the call emits false,
     * the header cart button and slot view are refreshed and loadPoi runs, which hides the loading
     * view. An error hides it directly.
     */
    @Override
    public void onCartRefreshed() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartRefreshed");
        loading.setVisibility(View.VISIBLE);

        ManagerInjector.cartManager()
                .setPoiId(salePointId)
                .compose(RxInjector.singleSchedulers())
                .subscribe(success -> {
                    if (!success) {
                        header.refreshCartButton();

                        slotLayout.setSlot(RepositoriesInjector.cartRepository().getSlot());

                        loadPoi();
                    }
                }, e -> {
                    loading.setVisibility(View.GONE);
                    Logger.logError(TAG, "onCartRefreshed", e);
                });
    }

    @Override
    public void onCartSoonExpired() {
        Logger.log(Logger.Level.DEBUG, TAG, "onCartSoonExpired");
        final Slot slot = RepositoriesInjector.cartRepository().getSlot();
        // Extending is allowed when there is no slot or the slot has not started yet. For example,
        // with a slot that has already started, withExtend is false.
        boolean withExtend = slot == null || !slot.hasStarted();

        CartExpirationDialog.Builder.cartExpirationDialog(this)
                .allowExtend(withExtend)
                .create()
                .show();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.cnc_product_list);
        this.salePointId = getIntent().getStringExtra(EXTRA_POI_ID);

        header = findViewById(R.id.cnc_header);
        header.showCartButton(view -> CnCCartActivity.start(this));
        header.setBottomTitle(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.pointofsale.title"));
        header.setPoiPicture(salePointId);
        header.showHelpFor(salePointId);
        header.setBackButton(R.drawable.ic_back, view1 -> {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_HOME.label());
            finish();
        });

        slotLayout = findViewById(R.id.cnc_sale_point_selection);
        // This opens slot selection without asking for a result, so changing the slot here never
        // triggers a pending add.
        slotLayout.setOnClickListener(v -> CnCSlotActivity.start(this, false));

        categoryTabs = findViewById(R.id.cnc_product_categories);

        productAdapter = new CncProductAdapter(this);
        // Two columns that scroll vertically; cells can differ in height.
        productManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        productRecycler = findViewById(R.id.cnc_products);
        productRecycler.setLayoutManager(productManager);
        productRecycler.setAdapter(productAdapter);
        productRecycler.setHasFixedSize(true);
        productRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Returns one position per column, and only the first column's position decides
                // which category tab is selected. NO_POSITION is returned when nothing in that
                // column is fully visible.
                int[] positions = productManager.findFirstCompletelyVisibleItemPositions(null);

                if (positions.length > 0 && positions[0] != RecyclerView.NO_POSITION) {
                    String categoryId = productAdapter.getItemCategory(positions[0]);

                    categoryTabs.selectTab(categoryId);
                }
            }
        });

        loading = findViewById(R.id.cnc_loading);

        // Runs last, because onCartRefreshed and its callbacks use loading, header, slotLayout,
        // categoryTabs and productAdapter, which must all be assigned before.
        onCartRefreshed();
        this.showPromoPopup();
    }
}
