/*
 * Builds a screen header by inflating its layout into this RelativeLayout and exposing setters
 * that fill it in. Each setter assigns content or click handling and then makes its view visible.
 * The top picture comes from one of two sources: a POI loaded asynchronously and cropped to fill
 * with the shadow shown, or a product image fitted inside with the shadow hidden. The cart button,
 * showing the repository cart's item count, and the cart picture are shown one at a time. The help
 * icon opens a dialog whose localize action selects the POI and broadcasts a navigation reset to
 * the map section.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.PicassoInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class CncHeaderView extends RelativeLayout {

    /* VIEWS */
    private final ImageView picture;
    private final View shadow;
    private final ImageView back;
    private final ImageView help;
    private final CnCCartButton cartButton;
    private final ImageView cartPicture;
    private final TextView topTitle;
    private final TextView bottomTitle;

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and a zero
     * style attribute.
     */
    public CncHeaderView(final Context context) {
        this(context, null);
    }

    public CncHeaderView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CncHeaderView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the findViewById calls below can only succeed
        // after this call.
        inflater.inflate(R.layout.cnc_header, this);
        /* FIND VIEWS */
        picture = findViewById(R.id.cnc_header_picture);
        shadow = findViewById(R.id.cnc_header_shadow);
        back = findViewById(R.id.cnc_header_back);
        help = findViewById(R.id.cnc_header_help);
        cartButton = findViewById(R.id.cnc_header_cart_button);
        cartPicture = findViewById(R.id.cnc_header_cart_picture);
        topTitle = findViewById(R.id.cnc_header_top_title);
        bottomTitle = findViewById(R.id.cnc_header_bottom_title);
        /* APPLY INSETS */
        // 2 selects the top side
        Insetter.builder()
                .applySystemWindowInsetsToMargin(Side.TOP)
                .applyToView(findViewById(R.id.cnc_header_toolbar));
    }

    public void refreshCartButton() {
        // The count is read when this runs, so call it again after the cart changes.
        final Cart cart = RepositoriesInjector.cartRepository().getCart();
        cartButton.setQuantity(cart.getItemCount());
    }

    public void setBackButton(@DrawableRes final int iconRes, final View.OnClickListener onClickListener) {
        back.setImageResource(iconRes);
        back.setOnClickListener(onClickListener);
        back.setVisibility(View.VISIBLE);
    }

    public void setBottomTitle(final String title) {
        bottomTitle.setText(title);
        bottomTitle.setVisibility(View.VISIBLE);
    }

    private void loadPoiPicture(final PoiData poi) {
        // fit plus centerCrop fills the picture view and crops the overflow; the shadow is shown
        // for this style of picture.
        PicassoInjector.picassoSafeLoad(poi.getPicture(), true)
                .fit()
                .centerCrop()
                .into(picture);
        shadow.setVisibility(View.VISIBLE);
    }

    public void setPoiPicture(final String poiId) {
        // The full POI loads on RxInjector's schedulers; errors go to an empty handler, so on
        // failure the picture is left as it was.
        RepositoriesInjector.poiDataRepository()
                .getFullPoi(poiId)
                .compose(RxInjector.observableSchedulers())
                .subscribe(p -> onPoiLoaded(this, p), e -> { });
    }

    private static void onPoiLoaded(final CncHeaderView view, final PoiData poi) {
        view.loadPoiPicture(poi);
    }

    public void setProductPicture(final String productId) {
        // The URL is built from the product id; centerInside shows the whole image, and the shadow
        // is hidden for this style.
        PicassoInjector.picassoSafeLoad(ApiInjector.cncApi().getProductPictureUrl(productId), true)
                .fit()
                .centerInside()
                .into(picture);
        shadow.setVisibility(View.GONE);
    }

    public void setTopTitle(final String title) {
        topTitle.setText(title);
        topTitle.setVisibility(View.VISIBLE);
    }

    public void showCartButton(final View.OnClickListener onClickListener) {
        cartButton.setOnClickListener(onClickListener);
        // The count is refreshed each time the button is shown, so it reflects the cart at that
        // moment.
        refreshCartButton();
        cartButton.setVisibility(View.VISIBLE);
        cartPicture.setVisibility(View.GONE);
    }

    public void showCartPicture() {
        cartPicture.setVisibility(View.VISIBLE);
        cartButton.setVisibility(View.GONE);
    }

    public void showHelpFor(final String poiId) {
        // Each call replaces the click listener, so help follows the POI id from the latest call.
        help.setOnClickListener(v -> showHelpDialog(poiId, v));
        help.setVisibility(View.VISIBLE);
    }

    private void showHelpDialog(final String poiId, final View v) {
        CnCHelpDialog.Builder.cncHelpDialog(help.getContext())
                .onLocalize(() -> openMapForPoi(poiId))
                .create()
                .show();
    }

    private static void openMapForPoi(final String poiId) {
        selectPoiAndOpenMap(poiId);
    }

    private static void selectPoiAndOpenMap(final String poiId) {
        // The POI selection is stored before the broadcast, so it is already set when the
        // navigation reset is handled.
        RepositoriesInjector.filterRepository().setSelectedPoiId(poiId);
        // The section travels as the enum's ordinal int, so the receiver must map ordinals back to
        // AppSection the same way.
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
    }
}
