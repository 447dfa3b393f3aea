/*
 * Shows one click-and-collect product, fetched by id, and lets the user add a chosen quantity to
 * the cart unless the screen was opened read-only. onCreate reads the product id and read-only
 * flag that start put in the intent, then fetchProduct loads the product and loadProduct fills the
 * title, description, nutrition, allergens and quantity layout. Tapping submit may first show an
 * alcohol disclaimer; when no pickup slot is set, the item is held in pendingItemAdd while the
 * slot screen opens, and onActivityResult finishes the add. Cart events from the base class either
 * fetch the product again or close the screen.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.utils.log.Logger;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.bratero.android.core.data.analytics.AnalyticsClickName.ANALYTICS_CLICK_BACK;
import static com.bratero.android.core.data.analytics.AnalyticsCnCScreenName.ANALYTICS_CNC_PRODUCT;
import static com.bratero.android.core.injectors.ApiInjector.cncApi;
import static com.bratero.android.core.injectors.ManagerInjector.analyticsManager;
import static com.bratero.android.core.injectors.ManagerInjector.cartManager;
import static com.bratero.android.core.injectors.RepositoriesInjector.cartRepository;
import static com.bratero.android.core.injectors.RxInjector.completableSchedulers;
import static com.bratero.android.core.injectors.RxInjector.singleSchedulers;
import static com.bratero.android.ui.common.dialogs.TextDialog.Builder.textDialog;
import static com.bratero.android.ui.services.cnc.AlcoholDisclaimerDialog.Builder.alcoholDisclaimerDialog;
import static com.bratero.android.utils.log.Logger.Level.DEBUG;
import static io.calvaza.android.ui.CalvazaUi.calvazaUiRetriever;
import static io.calvaza.android.utils.HtmlUtils.htmlToTrimmedSpanned;

public class CnCProductActivity extends CnCBaseActivity {
	
	private static final String TAG               = "CnCProductActivity";
	private static final String EXTRA_PRODUCT     = com.bratero.android.utils.SharedHelpers.concat(TAG, ".EXTRA_PRODUCT");
	private static final String EXTRA_READ_ONLY   = com.bratero.android.utils.SharedHelpers.concat(TAG, ".EXTRA_READ_ONLY");
	
	private View loading;
	private CncHeaderView header;
	private String productId;
	/**
	 * Item waiting for a slot choice; it is set before the slot screen opens and is consumed and
	 * cleared in onActivityResult only on RESULT_OK, so it stays set after a cancelled slot
	 * result.
	 */
	private CartItem pendingItemAdd;
	private boolean readOnly;
	/**
	 * Assigned only in loadProduct, and the click handlers that read it are attached there too, so
	 * it is set before they can run.
	 */
	private CnCCartLayout cartLayout;
	
	private void addToCart(CartItem cartItem) {
		Logger.log(DEBUG, TAG, "addToCart");
		loading.setVisibility(VISIBLE);
		// The quantity is checked locally before any network call; on failure the spinner is
		// hidden again and the same unavailable text as a server 409 is shown.
		if (!cartLayout.validQuantity()) {
			loading.setVisibility(GONE);
			String message = calvazaUiRetriever().getText("clickandcollect.product.cart.add.error") + " : " + calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.unavailable");
			textDialog(this).withMessage(message).create().show();
			return;
		}
		// On success a toast is shown and the activity closes; on failure an error dialog is shown
		// and the screen stays open.
		cartManager().addCartItem(cartItem)
			.compose(completableSchedulers())
			.subscribe(this::onAddToCartSucceeded, this::onAddToCartFailed);
	}
	
	private void fetchProduct() {
		Logger.log(DEBUG, TAG, "fetchProduct");
		cncApi().getProduct(productId)
			.compose(singleSchedulers())
			.subscribe(this::loadProduct, this::onFetchProductFailed);
	}
	
	private void onAddToCartSucceeded() {
		loading.setVisibility(GONE);
		String message = calvazaUiRetriever().getText("clickandcollect.product.cart.add.success");
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		finish();
	}
	
	private void onAddToCartFailed(Throwable throwable) {
		loading.setVisibility(GONE);
		String message = calvazaUiRetriever().getText("clickandcollect.product.cart.add.error");
		// Only an ApiException whose message contains "409" gets the unavailable suffix, giving
		// "error : unavailable"; any other failure shows just the generic error text.
		if (throwable instanceof ApiException && throwable.getMessage().contains("409")) {
			message = new StringBuilder(message)
				.append(" : ")
				.append(calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.unavailable"))
				.toString();
		}
		textDialog(this).withMessage(message).create().show();
	}
	
	private void onFetchProductFailed(Throwable throwable) {
		// A failed fetch closes the screen, because no product data can be shown; this also
		// applies to fetches started by onCartRefreshed.
		String message = calvazaUiRetriever().getText("route.error");
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		finish();
	}
	
	private void showAllergensDialog(View v) {
		String message = calvazaUiRetriever().getText("clickandcollect.product.allergens.legal");
		textDialog(this).withMessage(message).create().show();
	}
	
	/**
	 * Runs as the alcohol dialog's confirm callback, so it repeats the slot check; the quantity is
	 * read when the user confirms, not when submit was tapped.
	 */
	private void addProductToCart(CartProduct product) {
		if (cartRepository().getSlot() == null) {
			pendingItemAdd = CartItem.cartItem(product, cartLayout.getQuantity());
			CnCSlotActivity.startForResult(this);
			return;
		}
		addToCart(CartItem.cartItem(product, cartLayout.getQuantity()));
	}
	
	private void onAddToCartClicked(CartProduct product, View view) {
		// Alcohol products without a confirmed disclaimer go through the dialog first, whose
		// confirm path then does the slot check; otherwise a missing slot defers the add and an
		// existing slot adds at once.
		if (product.hasAlcool && !cartRepository().hasConfirmedAlcoholDisclaimer()) {
			alcoholDisclaimerDialog(this).onConfirm(() -> addProductToCart(product)).create().show();
		}
		else if (cartRepository().getSlot() == null) {
			pendingItemAdd = CartItem.cartItem(product, cartLayout.getQuantity());
			CnCSlotActivity.startForResult(this);
		}
		else {
			addToCart(CartItem.cartItem(product, cartLayout.getQuantity()));
		}
	}
	
	private void onBackClicked(View view) {
		analyticsManager().send(ANALYTICS_CLICK_BACK, ANALYTICS_CNC_PRODUCT.label());
		finish();
	}
	
	private void openCart(View view) {
		CnCCartActivity.start(this);
	}
	
	private void loadProduct(CartProduct product) {
		Logger.log(DEBUG, TAG, "loadProduct");
		analyticsManager().send(product);
		((TextView) findViewById(R.id.cnc_product_title)).setText(product.title);
		((TextView) findViewById(R.id.cnc_product_description)).setText(htmlToTrimmedSpanned(product.description));
		setupWebView(R.id.cnc_product_nutrition, product.nutrition, R.id.cnc_product_nutrition_title);
		setupWebView(R.id.cnc_product_allergens, product.allergens, R.id.cnc_product_allergens_title);
		View seeMore = findViewById(R.id.cnc_product_allergens_see_more);
		seeMore.setOnClickListener(this::showAllergensDialog);
		// The see-more link is shown only when allergens text is non-empty, matching the allergens
		// web view hidden by setupWebView.
		seeMore.setVisibility(TextUtils.isEmpty(product.allergens) ? GONE : VISIBLE);
		cartLayout = findViewById(R.id.cnc_product_cart_layout);
		// A null priceBeforePromo is passed as 0.0 instead of calling the accessor.
		cartLayout.setPrice(product.price(), product.priceBeforePromo != null ? product.priceBeforePromo() : 0.0);
		cartLayout.setMaxQuantity(product.count);
		// Read-only mode hides both the quantity layout and the submit button, so no add path can
		// be reached.
		cartLayout.setVisibility(readOnly ? GONE : VISIBLE);
		cartLayout.setPromo(product.hasBannerOfType(1));
		TextView submit = findViewById(R.id.cnc_product_submit);
		submit.setVisibility(readOnly ? GONE : VISIBLE);
		// With a count of 0 the button is disabled and relabelled unavailable, and this call sets
		// no click listener.
		submit.setEnabled(product.count > 0);
		if (product.count == 0) {
			submit.setText(calvazaUiRetriever().getText("clickandcollect.product.unavailable"));
		}
		else {
			submit.setOnClickListener(view -> onAddToCartClicked(product, view));
		}
	}
	
	/**
	 * Hides both the title and the web view when the text is empty, otherwise renders the text as
	 * HTML with a transparent background.
	 */
	private void setupWebView(int id, String text, int titleId) {
		Logger.log(DEBUG, TAG, "setupWebView");
		boolean noText = TextUtils.isEmpty(text);
		findViewById(titleId).setVisibility(noText ? GONE : VISIBLE);
		WebView webView = findViewById(id);
		webView.setVisibility(noText ? GONE : VISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			
			// Render the loaded HTML text in white on the transparent background
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load, JavaScript sets the body text colour to white.
				view.evaluateJavascript("document.body.style.color=\"white\";", null);
			}
			
		});
		webView.setBackgroundColor(Color.TRANSPARENT);
		// The text is loaded directly as HTML content rather than from a URL.
		webView.loadData(text, "text/html", "UTF-8");
	}
	
	public static void start(@NonNull Context context, CartProduct product, boolean readOnly) {
		Intent intent = com.bratero.android.utils.SharedHelpers.loggedIntent(DEBUG, TAG, "start", context, CnCProductActivity.class);
		// Only the product id is passed; onCreate fetches the full product again.
		intent.putExtra(EXTRA_PRODUCT, product.id);
		intent.putExtra(EXTRA_READ_ONLY, readOnly);
		intent.setPackage(context.getPackageName());
		context.startActivity(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(DEBUG, TAG, "onActivityResult");
		// On RESULT_OK the pending item is added and cleared; any other result code shows the add
		// error followed by the schedule error.
		if (requestCode == CnCSlotActivity.RC_SLOT) {
			if (resultCode == RESULT_OK) {
				if (pendingItemAdd != null) {
					addToCart(pendingItemAdd);
					pendingItemAdd = null;
				}
			}
			else {
				StringBuilder error = new StringBuilder().append(calvazaUiRetriever().getText("clickandcollect.product.cart.add.error"))
					.append(' ')
					.append(calvazaUiRetriever().getText("clickandcollect.product.cart.add.error.schedule"));
				textDialog(this).withMessage(error.toString()).create().show();
			}
		}
	}
	
	@Override
	public void onCartOrderChanged() {
		Logger.log(DEBUG, TAG, "onCartOrderChanged");
		// A change to the cart order closes this screen, as does onCartSoonExpired below.
		finish();
	}
	
	@Override
	public void onCartRefreshed() {
		Logger.log(DEBUG, TAG, "onCartRefreshed");
		// Fetching again refreshes the stock count, price and button state through loadProduct.
		fetchProduct();
	}
	
	@Override
	public void onCartSoonExpired() {
		Logger.log(DEBUG, TAG, "onCartSoonExpired");
		finish();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(DEBUG, TAG, "onCreate");
		setContentView(R.layout.cnc_product);
		analyticsManager().send(ANALYTICS_CNC_PRODUCT);
		Intent intent = getIntent();
		productId = intent.getStringExtra(EXTRA_PRODUCT);
		// Defaults to true, so an intent without this extra opens the screen read-only.
		readOnly = intent.getBooleanExtra(EXTRA_READ_ONLY, true);
		header = findViewById(R.id.cnc_product_header);
		// The picture is requested from the id alone, before the product fetch returns.
		header.setProductPicture(productId);
		header.setBackButton(R.drawable.ic_close, this::onBackClicked);
		if (!readOnly) {
			// The cart button is shown only when the screen is editable.
			header.showCartButton(this::openCart);
		}
		loading = findViewById(R.id.cnc_loading);
		fetchProduct();
	}
	
}
