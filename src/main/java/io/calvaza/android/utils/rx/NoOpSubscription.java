package io.calvaza.android.utils.rx;

import rx.Subscription;

/**
 * Subscription to nothing, standing for "no subscription yet".
 */
public class NoOpSubscription implements Subscription {

    @Override
    public void unsubscribe() {
    }

    @Override
    public boolean isUnsubscribed() {
        return true;
    }
}
