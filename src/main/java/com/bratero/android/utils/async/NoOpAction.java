package com.bratero.android.utils.async;

import rx.functions.Action1;

/**
 * Can be used to replace null in onNext, onError on calls from {@link rx.Subscriber}.
 */
public class NoOpAction<E> implements Action1<E> {

    /**
     * Ignores the value, so it can stand in wherever an action is required.
     */
    @Override
    public void call(E e) {}

}
