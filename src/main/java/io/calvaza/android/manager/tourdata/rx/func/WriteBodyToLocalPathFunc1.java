/*
 * Saves a response body's text to a fixed file and emits the converted content, deferred until
 * subscription.
 */
package io.calvaza.android.manager.tourdata.rx.func;

import io.calvaza.android.common.Converter;

import java.io.File;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Reactive function that writes the {@link ResponseBody} to the specified location provided
 * on main constructor and converts its content.
 */
public class WriteBodyToLocalPathFunc1<E> implements Func1<ResponseBody, Observable<E>> {

    private final Converter<String, E> stringToTypeConverter;

    private final File file;

    public WriteBodyToLocalPathFunc1(String path, Converter<String, E> stringToTypeConverter) {
        this.stringToTypeConverter = stringToTypeConverter;
        this.file = new File(path);
    }

    @Override
    public Observable<E> call(final ResponseBody responseBody) {
        return Observable.create(new Observable.OnSubscribe<E>() {
            @Override
            public void call(Subscriber<? super E> subscriber) {
                try {
                    // The body is read completely into a string once and reused for both the file
                    // and the conversion.
                    String content = responseBody.string();
                    FileUtils.writeStringToFile(file, content);
                    // The file is already written when conversion runs, so a converter failure
                    // leaves it on disk; any exception, not only I/O, becomes onError.
                    subscriber.onNext(stringToTypeConverter.convert(content));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
