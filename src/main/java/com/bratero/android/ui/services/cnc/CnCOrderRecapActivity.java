/*
 * Shows the recap of one click-and-collect order, whose id start puts in the intent. onCreate
 * looks the order up in the cart order repository and fills the header, date, order code and name.
 * It fetches the sale point in the background and fills its text when the result arrives. Back and
 * exit both broadcast a navigation reset to the home section. Goto selects the restaurants
 * click-and-collect filter and the order's poi, then resets navigation to the map. When the order
 * is not found, an error dialog is shown and only the back button is wired.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;

public class CnCOrderRecapActivity
    extends SecondLevelNavigationActivity
{
    private static final String TAG = CnCOrderRecapActivity.class.getSimpleName();

    /**
     * Key under which start stores the order id and onCreate reads it back.
     */
    private static final String EXTRA_ORDER_ID = TAG + ".EXTRA_ORDER_ID";

    private static void onExitClick(View v)
    {
        // The section travels as an enum ordinal, so the receiver must read it with the same
        // AppSection ordering. The CNC order flag is sent along with it.
        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.HOME.ordinal())
                .putExtra(BaseActivity.EXTRA_CNC_ORDER_SECTION, true));
    }

    private static void onBackClick(View.OnClickListener exitClick, View v)
    {
        // Records the back click under this screen's label, then takes the same path as the exit
        // button, so back and exit both end on home.
        ManagerInjector
                .analyticsManager()
                .send(
                        AnalyticsClickName.ANALYTICS_CLICK_BACK,
                        AnalyticsCnCScreenName.ANALYTICS_CNC_ORDER_RECAP.label());

        exitClick.onClick(v);
    }

    private static void onGotoClick(CartOrder order, View v)
    {
        // Filter and poi selection are stored before the broadcast, so they are in place when the
        // map section is opened.
        RepositoriesInjector
                .filterRepository()
                .selectFilter(UserFilter.userFilterFrom(QuickFilter.RESTAURANTS,
                                                        SubFilter.CLICK_AND_COLLECT));

        RepositoriesInjector
                .filterRepository()
                .setSelectedPoiId(order.poiId);

        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION,
                          AppSection.MAP.ordinal()));
    }

    private void setSalepointText(CartOrder order, PoiData poi)
    {
        TextView salepointView = findViewById(R.id.cnc_order_recap_salepoint);

        // Runs from the subscription's success callback, on the thread chosen by
        // observableSchedulers. readableSalepoint builds the text from both the order and the
        // fetched poi.
        salepointView.setText(order.readableSalepoint(poi));
    }

    public static void start(@NonNull Context context, @NonNull String orderId)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");

        Intent intent = new Intent(context, CnCOrderRecapActivity.class);

        intent.putExtra(EXTRA_ORDER_ID, orderId);

        // setPackage keeps the intent inside this app's package.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.cnc_order_recap);

        ManagerInjector
                .analyticsManager()
                .send(AnalyticsCnCScreenName.ANALYTICS_CNC_ORDER_RECAP);

        View.OnClickListener exitClick = (v) ->
        {
            onExitClick(v);
        };

        CncHeaderView headerView = findViewById(R.id.cnc_order_recap_header);

        headerView.setTopTitle(CalvazaUi.calvazaUiRetriever().getText("clickandcollect.payment.result.title"));
        // The header picture uses the cart repository's poi id, not the order's own poiId.
        headerView.setPoiPicture(RepositoriesInjector.cartRepository().getPoiId());

        // Wired before the null check below, so the user can still leave when the order is
        // missing.
        headerView.setBackButton(R.drawable.ic_back, (v) -> onBackClick(exitClick, v));

        CartOrder cartOrder =
                RepositoriesInjector
                        .cartOrderRepository()
                        .getOrder(getIntent().getStringExtra(EXTRA_ORDER_ID));

        if (cartOrder == null)
        {
            // Returning early leaves exit, goto, date, sale point, code and name unset. Only the
            // dialog and the back button remain usable.
            TextDialog.Builder.textDialog(this)
                              .withMessage(CalvazaUi.calvazaUiRetriever().getText("error"))
                              .create().show();

            return;
        }

        findViewById(R.id.cnc_order_recap_exit).setOnClickListener(exitClick);

        findViewById(R.id.cnc_order_recap_goto).setOnClickListener((v) ->
                                                                   {
                                                                       onGotoClick(cartOrder, v);
                                                                   });

        TextView dateView = findViewById(R.id.cnc_order_recap_date);

        dateView.setText(cartOrder.readableDate());

        // Only the sale point text waits on this fetch. A failure is just logged, and the sale
        // point view keeps whatever the layout gives it.
        RepositoriesInjector
                .poiDataRepository()
                .getLightPoi(cartOrder.poiId)
                .compose(RxInjector.observableSchedulers())
                .subscribe((poi) -> setSalepointText(cartOrder, poi),
                           (throwable) -> Logger.log(Logger.Level.DEBUG, TAG, "getLightPoi failed: " + throwable));

        TextView orderNumber = findViewById(R.id.cnc_order_recap_order_number);

        orderNumber.setText(cartOrder.code);

        TextView name = findViewById(R.id.cnc_order_recap_name);

        name.setText(cartOrder.readableName());
    }
}
