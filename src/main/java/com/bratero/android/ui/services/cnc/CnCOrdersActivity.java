/*
 * Lists the stored click-and-collect orders, each paired with a status fetched from the API,
 * earliest date first. onCreate sets up the list with its empty and loading views, runs a first
 * fetch, then registers ordersUpdateReceiver so each order-changed broadcast starts another
 * fetchOrders. onDestroy unregisters the receiver and unsubscribes ordersTasks. Each fetch turns
 * on the loading state, then either hands the sorted list to the adapter or clears the adapter and
 * shows an error dialog. Tapping an order selects its poi and resets navigation to the map; the
 * action button starts a new order.
 */
package com.bratero.android.ui.services.cnc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.CartOrderStatus;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.cart.BroadcastingCartOrderRepository;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.subscriptions.CompositeSubscription;

public class CnCOrdersActivity
    extends SecondLevelNavigationAppBarActivity
{
    private static final String TAG = CnCOrdersActivity.class.getSimpleName();

    /**
     * Both list fields are set in onCreate before the first fetchOrders, because every fetch
     * callback uses them.
     */
    private CartOrderAdapter cartOrdersAdapter;
    private StatefulRecyclerView cartOrdersList;
    /**
     * Holds every fetch subscription so onDestroy can cancel them together. In RxJava 1, anything
     * added after unsubscribe is unsubscribed at once.
     */
    private final CompositeSubscription ordersTasks = new CompositeSubscription();

    /**
     * Refetches every order and status each time the stored orders change. It is registered after
     * the first fetch in onCreate and released in onDestroy, which also cancels the fetches under
     * way.
     */
    private final BroadcastReceiver ordersUpdateReceiver =
        new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                fetchOrders();
            }
        };

    private void fetchOrders()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchOrders");

        // Reset to false by either updateOrders or showFetchError, whichever ends the fetch.
        cartOrdersList.setLoading(true);

        // flatMapSingle runs the status requests together, and they may finish in any order, so
        // sorted restores date order. For example, orders dated 12:00 and 10:00 come out as 10:00
        // then 12:00. One failed status request fails the whole fetch, with no partial list. With
        // no stored orders, toList emits an empty list and updateOrders receives it. A new fetch
        // does not cancel one still under way.
        ordersTasks.add(Observable
                .from(RepositoriesInjector.cartOrderRepository().getOrders())
                .flatMapSingle(CnCOrdersActivity::fetchOrderStatus)
                .sorted(CnCOrdersActivity::compareOrdersByDate)
                .toList()
                .toSingle()
                .compose(RxInjector.singleSchedulers())
                .subscribe(this::updateOrders, this::onFetchFailed));
    }

    /**
     * Pairs each order with its status so they stay together through the sort and in the adapter.
     */
    private static Single<Pair<CartOrder, CartOrderStatus>> fetchOrderStatus(CartOrder cartOrder)
    {
        return ApiInjector
                .cncApi()
                .getOrderStatus(cartOrder)
                .map((orderStatus) ->
                     Pair.create(cartOrder,
                                 orderStatus));
    }

    /**
     * Returns Integer because RxJava 1's sorted takes a Func2 returning Integer. Comparing order1
     * to order2 gives ascending order.
     */
    private static Integer compareOrdersByDate(Pair<CartOrder, CartOrderStatus> order1,
                                               Pair<CartOrder, CartOrderStatus> order2)
    {
        return order1.first.date.compareTo(order2.first.date);
    }

    private void updateOrders(List<Pair<CartOrder, CartOrderStatus>> cartOrders)
    {
        cartOrdersAdapter.update(cartOrders);

        // Loading is turned off only after the adapter has the new list.
        cartOrdersList.setLoading(false);
    }

    private void showFetchError()
    {
        // Clearing drops orders left from an earlier successful fetch, so they don't stay visible
        // under the error.
        cartOrdersAdapter.clear();

        cartOrdersList.setLoading(false);

        TextDialog.Builder.textDialog(this)
                          .withMessage(CalvazaUi.calvazaUiRetriever().getText("error"))
                          .create().show();
    }

    private void onFetchFailed(Throwable throwable)
    {
        // Posting to the list queues the UI work on its thread, whatever thread delivers the
        // error.
        cartOrdersList.post(this::showFetchError);
    }

    private void onBackClick(View v)
    {
        ManagerInjector
                .analyticsManager()
                .send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
                      AnalyticsCnCScreenName.ANALYTICS_CNC_ORDERS.label());
        finish();
    }

    private void onNewOrderClick(View v)
    {
        // activeAppSection is inherited and passed on as the section to come back to.
        CnCActivity.start(this, activeAppSection);
    }

    /**
     * Used as the adapter's tap callback. Unlike the recap screen's goto, it changes only the
     * selected poi and not the filter.
     */
    private static void showOrderOnMap(CartOrder cartOrder)
    {
        RepositoriesInjector
                .filterRepository()
                .setSelectedPoiId(cartOrder.poiId);

        BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(BaseActivity.EXTRA_SECTION, AppSection.MAP.ordinal()));
    }

    public static void start(Context context, AppSection previousSection)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");

        Intent intent = new Intent(context, CnCOrdersActivity.class);

        // The section extra is optional and is left out when no previous section is given.
        if (previousSection != null)
        {
            intent.putExtra(BaseActivity.EXTRA_SECTION,
                            previousSection.ordinal());
        }

        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.cnc_orders);

        ManagerInjector
                .analyticsManager()
                .send(AnalyticsCnCScreenName.ANALYTICS_CNC_ORDERS);

        // Adds the top system inset as top padding of the root view, so the content sits below the
        // status bar.
        Insetter
                .builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.cnc_orders_root));

        findViewById(R.id.cnc_orders_back).setOnClickListener((v) ->
                                                              {
                                                                  onBackClick(v);
                                                              });

        findViewById(R.id.cnc_orders_action).setOnClickListener((v) ->
                                                                {
                                                                    onNewOrderClick(v);
                                                                });

        cartOrdersAdapter =
                new CartOrderAdapter(CnCOrdersActivity::showOrderOnMap);

        cartOrdersList = findViewById(R.id.cnc_orders_list);

        cartOrdersList.setEmptyView(findViewById(R.id.cnc_orders_list_empty));
        cartOrdersList.setLoadingView(findViewById(R.id.cnc_orders_list_loading));

        cartOrdersList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                                                                false));
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter content changes.
        cartOrdersList.setHasFixedSize(true);
        cartOrdersList.setAdapter(cartOrdersAdapter);

        fetchOrders();

        // Registered only after the first fetch has started. From then on, every order-changed
        // broadcast adds another fetch to ordersTasks.
        BroadcastUtils.register(BroadcastingCartOrderRepository.ACTION_CART_ORDER_CHANGED,
                                ordersUpdateReceiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

        // Unregistering before unsubscribing stops any broadcast from starting a new fetch after
        // the pending ones are cancelled.
        BroadcastUtils.unregister(ordersUpdateReceiver);

        ordersTasks.unsubscribe();
    }
}
