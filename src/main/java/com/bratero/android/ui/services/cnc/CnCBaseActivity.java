/*
 * Registers three receivers in onCreate and unregisters them in onDestroy, each forwarding one
 * broadcast action to one abstract hook that subclasses implement. Registration spans the whole
 * lifetime, not just onResume to onPause. Hook code in subclasses must therefore not assume that
 * its screen is visible when it runs.
 */
package com.bratero.android.ui.services.cnc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bratero.android.core.managers.cart.CartManager;
import com.bratero.android.core.repositories.cart.BroadcastingCartOrderRepository;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;

/**
 * Base of the click and collect screens: hands the cart manager's and the order repository's
 * broadcasts to the screen for as long as it exists, so screens in the back stack follow the cart
 * too.
 */
public abstract class CnCBaseActivity extends SecondLevelNavigationActivity {

    /**
     * Each receiver is a field created once per instance, so the very object given to register is
     * the one later given to unregister.
     */
    private final BroadcastReceiver cartChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCartRefreshed();
        }
    };

    private final BroadcastReceiver cartExpiredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCartSoonExpired();
        }
    };

    private final BroadcastReceiver cartOrderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCartOrderChanged();
        }
    };

    /** The cart's expiry time is over (or its slot has started). */
    public abstract void onCartSoonExpired();

    /** The cart, its slot or its sale point changed. */
    public abstract void onCartRefreshed();

    /** The stored orders changed. */
    public abstract void onCartOrderChanged();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placed after super.onCreate, so the receivers are active by the time a subclass's own
        // onCreate continues.
        BroadcastUtils.register(CartManager.ACTION_CART_CHANGED, cartChangedReceiver);
        BroadcastUtils.register(CartManager.ACTION_CART_EXPIRED, cartExpiredReceiver);
        BroadcastUtils.register(BroadcastingCartOrderRepository.ACTION_CART_ORDER_CHANGED, cartOrderChangedReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without these calls, the hooks could still be called on this destroyed activity.
        BroadcastUtils.unregister(cartChangedReceiver);
        BroadcastUtils.unregister(cartExpiredReceiver);
        BroadcastUtils.unregister(cartOrderChangedReceiver);
    }
}
