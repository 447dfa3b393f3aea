package io.calvaza.android.manager.tourdata.injectors.rx;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.AssetDecorated;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;
import io.calvaza.android.manager.tourdata.rx.func.ExtractMd5FromResponseFunc1;
import io.calvaza.android.manager.tourdata.rx.func.WriteAssetBodyToLocalPathFunc1;
import io.calvaza.android.manager.tourdata.rx.func.WriteBodyToLocalPathFunc1;
import io.calvaza.android.manager.tourdata.rx.func.WriteBodyToTempFileFunc1;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * This class is to inject instances of FuncN to be used in Rx Transformations.
 */
public class FuncInjector {

    /**
     * Transform an Asset Decorated to an series of asset.
     * <p>
     * It splits the assets and returns an stream of asset
     *
     * @return observable of asset.
     */
    @NonNull
    public static Func1<AssetDecorated, Observable<Asset>> assetDecoratedToAssets() {
        return new Func1<AssetDecorated, Observable<Asset>>() {
            @Override
            public Observable<Asset> call(AssetDecorated assetDecorated) {
                // An empty asset list completes without emitting. Assets are emitted in list
                // order.
                return Observable.from(assetDecorated.getAssets());
            }
        };
    }

    /**
     * Return empty Observable if the object received is null, Observable.just otherwise.
     *
     * @param <E> The object type.
     * @return Empty observable if the object is null or an observable returning the object if not.
     */
    public static <E> Func1<? super E, Observable<E>> emptyIfNull() {
        return new Func1<E, Observable<E>>() {
            @Override
            public Observable<E> call(E e) {
                // Null is turned into an empty observable, so a flatMap using this drops nulls
                // instead of passing them downstream.
                return e == null ? Observable.<E>empty() : Observable.just(e);
            }
        };
    }

    /**
     * Extracts the md5 from the response.
     *
     * @return Func1 that extracts the md5 string.
     */
    @NonNull
    public static Func1<Response<Void>, String> extractMd5() {
        return new ExtractMd5FromResponseFunc1();
    }

    /**
     * Creates a Func1 from a converter to be used in rx functions.
     *
     * @param converter Converter to use.
     * @param <I>       The input type.
     * @param <O>       The output type.
     * @return Func1 that converts the input using the converter.
     */
    @NonNull
    public static <I, O> Func1<I, O> fromConverter(@NonNull final Converter<I, O> converter) {
        return new Func1<I, O>() {
            @Override
            public O call(I objectToEvaluate) {
                // Runs on whatever scheduler the operator runs on. Any exception thrown by the
                // converter ends the stream with onError.
                return converter.convert(objectToEvaluate);
            }
        };
    }

    /**
     * Creates a Func1 from a predicate to be used in rx functions.
     *
     * @param <I>       THe object type to evaluate to boolean.
     * @param predicate The predicate to use.
     * @return The Func1.
     */
    @NonNull
    public static <I> Func1<I, Boolean> fromPredicate(@NonNull final Predicate<I> predicate) {
        return new Func1<I, Boolean>() {
            @Override
            public Boolean call(I objectToEvaluate) {
                // The predicate's boolean is boxed for Rx. A predicate exception ends the stream
                // with onError.
                return predicate.apply(objectToEvaluate);
            }
        };
    }

    /**
     * This creates a pair with two emissions.
     *
     * @param <E> The first type.
     * @param <F> The second type.
     * @return The Func2 ready to use.
     */
    @NonNull
    public static <E, F> Func2<E, F, Pair<E, F>> joinInPair() {
        return new Func2<E, F, Pair<E, F>>() {
            @Override
            public Pair<E, F> call(E e, F f) {
                // Pairs each pair of emissions given by the combining operator, such as zip, in
                // the order (first, second).
                return new Pair<E, F>(e, f);
            }
        };
    }

    /**
     * This uses the given class type for parse the XML file.
     *
     * @param classToParse the class type to use.
     * @param <E>          the class type of the object to parse.
     * @return Func1 that parses the file.
     * @throws RuntimeException when cannot parse XML.
     */
    @NonNull
    public static <E> Func1<File, E> parse(final Class<? extends E> classToParse) {
        return new Func1<File, E>() {
            @Override
            public E call(File xmlFile) {
                try {
                    // A new Persister is made on every call. Any failure, including a missing or
                    // unreadable file, is wrapped in a RuntimeException, which Rx delivers as
                    // onError.
                    return new Persister().read(classToParse, xmlFile);
                } catch (Exception ex) {
                    throw new RuntimeException("Cannot parse file.", ex);
                }
            }
        };
    }

    /**
     * Transforms the list to several emissions.
     *
     * @param <E> The object type.
     * @return All emissions of the list.
     */
    public static <E> Func1<List<E>, Observable<E>> split() {
        return new Func1<List<E>, Observable<E>>() {
            @Override
            public Observable<E> call(List<E> listOfE) {
                // Elements are emitted in list order, then the stream completes; an empty list
                // completes at once.
                return Observable.from(listOfE);
            }
        };
    }

    /**
     * This method is used to write the body of the response to local path.
     *
     * @param assetInfoProvider       to get the local path.
     * @param localIdOfContainingItem the id of item that references this asset.
     * @return the observable containing the asset downloaded and stored in place.
     */
    @NonNull
    public static Func1<Pair<Asset, ResponseBody>, Observable<Asset>> writeAssetBodyTo(@NonNull final ItemInfoProvider assetInfoProvider,
                                                                                       @NonNull final String localIdOfContainingItem) {
        return new WriteAssetBodyToLocalPathFunc1(
                assetInfoProvider,
                localIdOfContainingItem);
    }

    /**
     * This takes a body and returns the object after setting a local path to the object.
     * The local path will point to the extracted body.
     *
     * @param downloadStoragePath path where download folder resides.
     * @param converter           converter from file to object.
     * @param <E>                 The object type to return.
     * @return Func1 emitting the object after writing the body.
     */
    @NonNull
    public static <E> Func1<ResponseBody, Observable<E>> writeBodyTo(@NonNull final String downloadStoragePath,
                                                                     @NonNull Converter<String, E> converter) {
        return new WriteBodyToLocalPathFunc1<>(
                downloadStoragePath,
                converter);
    }

    /**
     * This writes the body to a temporary zip file.
     *
     * @return The file written to.
     */
    @NonNull
    public static Func1<ResponseBody, Observable<File>> writeBodyToTempZip() {
        return new WriteBodyToTempFileFunc1("zip");
    }

    /**
     * This uses the given class type for parse the XML file.
     *
     * @param xmlFilePath  the path to the xml file.
     * @param classToParse the class type to use.
     * @param <E>          the class type of the object to parse.
     * @return Func1 that parses the file.
     * @throws RuntimeException when cannot parse XML.
     */
    @NonNull
    public static <E> Func1<? super Object, E> parse(final String xmlFilePath,
                                                     final Class<? extends E> classToParse) {
        // Typed to accept any upstream value, because the value is only a trigger and is never
        // read.
        return new Func1<Object, E>() {
            @Override
            public E call(Object o) {
                try {
                    // Every upstream emission reads the same fixed path again. A file changed
                    // between emissions gives a different result.
                    return new Persister().read(classToParse, new File(xmlFilePath));
                } catch (Exception ex) {
                    throw new RuntimeException("Cannot parse file.", ex);
                }
            }
        };
    }
}
