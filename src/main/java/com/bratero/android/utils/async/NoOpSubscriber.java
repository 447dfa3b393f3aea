package com.bratero.android.utils.async;

import rx.Subscriber;

/**
 * Acts as a no-op subscriber for all events.
 *
 * useful to replace subscribers by a no-op subscriber.
 */
public class NoOpSubscriber<E> extends Subscriber<E> {

    @Override
    public void onCompleted() {}

    /**
     * Errors are swallowed too, so a failure behind this subscriber goes unnoticed.
     */
    @Override
    public void onError(Throwable e) {}

    @Override
    public void onNext(E e) {}

}
