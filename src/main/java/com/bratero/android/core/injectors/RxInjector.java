/*
 * Builds RxJava 1 transformers that subscribe work on the io scheduler and deliver results on the
 * Android main thread, plus helpers that flatten a list into a sequential Observable. The public
 * factories return lambdas that delegate to the private apply methods, so they can be passed to
 * compose().
 */
package com.bratero.android.core.injectors;

import java.util.ArrayList;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Creates RxJava classes for use in the application.
 */
public class RxInjector {

    public static Completable.Transformer completableSchedulers() {
        return completable -> applyCompletableSchedulers(completable);
    }

    /**
     * Wraps each element in Observable.just and concatenates them, so items are emitted one at a
     * time in list order. For example, [a, b] emits a, then b, then completes, while an empty list
     * completes without emitting.
     */
    public static Observable concatItems(List list) {
        List<Observable<?>> observables = new ArrayList<>();
        for (Object c : list) {
            observables.add(Observable.just(c));
        }
        return Observable.concat(observables);
    }

    public static Single noOpSingle(Single single) {
        return single;
    }

    /**
     * Passes the Single through untouched, for call sites that require a transformer but no
     * scheduler switch.
     */
    public static <T> Single.Transformer<T, T> noOpSingleTransformer() {
        return single -> noOpSingle(single);
    }

    public static <T> Observable.Transformer<T, T> observableSchedulers() {
        return observable -> applyObservableSchedulers(observable);
    }

    public static <T> Single.Transformer<T, T> singleSchedulers() {
        return single -> applySingleSchedulers(single);
    }

    /**
     * Suited to flatMap: it turns an emitted list into its individual items, delivered in order
     * through concatItems.
     */
    public static <I> Func1<List<I>, Observable<I>> split() {
        return list -> concatItems(list);
    }


    private static Completable applyCompletableSchedulers(Completable completable) {
        return completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * onTerminateDetach drops the references to upstream and to the downstream subscriber once the
     * sequence ends or is unsubscribed; the scheduler operators are applied after it.
     */
    private static Observable applyObservableSchedulers(Observable observable) {
        return observable
                .onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Single applySingleSchedulers(Single single) {
        return single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
