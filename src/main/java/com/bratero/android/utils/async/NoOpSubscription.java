/*
 * A Subscription holding nothing: unsubscribe does nothing, and it always reports itself as
 * already unsubscribed.
 */
package com.bratero.android.utils.async;

import rx.Subscription;

/**
 * Acts as a no-op subscription.
 */
public class NoOpSubscription implements Subscription {

    @Override
    public void unsubscribe() {}

    @Override
    public boolean isUnsubscribed() { return true; }

}
