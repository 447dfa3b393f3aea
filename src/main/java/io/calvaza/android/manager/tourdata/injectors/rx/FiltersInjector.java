package io.calvaza.android.manager.tourdata.injectors.rx;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;
import io.calvaza.android.manager.tourdata.rx.func.IfAssetDifferentFunc1;
import io.calvaza.android.manager.tourdata.rx.func.IfDifferentFunc1;

import rx.Observable;
import rx.functions.Func1;

/**
 * This class is to inject instances of FuncN to be used in Rx Filters.
 */
public class FiltersInjector {

    /**
     * <p>If null provided, empty observable will be returned.
     * If not null, value wrapped in observable will be returned.</p>
     *
     * @param value The object to wrap.
     * @param <T>   The object type.
     * @return Observable wrapping the object. Empty if null.
     */
    @NonNull
    public static <T> Observable<T> emptyIfNull(@Nullable final T value) {
        // The explicit type witness keeps both branches typed as Observable<T>. Only null is
        // dropped, so values such as "" or 0 are still emitted.
        return value == null ? Observable.<T>empty() : Observable.just(value);
    }

    /**
     * <p>If null provided, Observable.error will be returned.
     * If not null, value wrapped in observable will be returned.</p>
     *
     * @param value          The object to wrap.
     * @param errorIfNotPass The error to pass if fail.
     * @param <T>            The object type.
     * @return Observable due the behaviour described above.
     */
    @NonNull
    public static <T> Observable<T> errorIfNull(@Nullable final T value, Throwable errorIfNotPass) {
        // errorIfNotPass is used only on the null branch. Any non-null value, even "" or 0, is
        // emitted once and then completes.
        return value == null ? Observable.<T>error(errorIfNotPass) : Observable.just(value);
    }

    /**
     * Checks if the asset is different in the provider.
     *
     * @param provider that will locally tell if another asset was stored.
     * @param localId  the local id of the item containing the asset.
     * @return <code>true</code> when asset was not at provider otherwise <code>false</code>.
     */
    @NonNull
    public static Func1<Asset, Boolean> ifAssetDifferent(@NonNull final ItemInfoProvider provider,
                                                         @NonNull final String localId) {
        // Exposed here so callers can pass it straight to filter() without building the func
        // themselves.
        return new IfAssetDifferentFunc1(provider, localId);
    }

    /**
     * Checks if the object is different from the one provided.
     *
     * @param objectToCompare object to compare with.
     * @return <code>true</code> if not equal otherwise false.
     */
    @NonNull
    public static Func1<String, Boolean> ifDifferent(@Nullable final String objectToCompare) {
        // A null objectToCompare is accepted.
        return new IfDifferentFunc1<>(objectToCompare);
    }
}
