package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.Nullable;

import rx.functions.Func1;

/**
 * Reactive function that evaluates whether the provided instance is equal
 * to the one provided or not.
 */
public class IfDifferentFunc1<E> implements Func1<E, Boolean> {

    @Nullable private final E reference;

    public IfDifferentFunc1(@Nullable E reference) {
        this.reference = reference;
    }

    @Override
    public Boolean call(E value) {
        // A null reference makes every value different; otherwise the reference's equals decides.
        return reference == null || !reference.equals(value);
    }
}
