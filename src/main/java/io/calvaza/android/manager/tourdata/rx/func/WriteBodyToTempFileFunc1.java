/*
 * Copies a response body into a new temporary file with the configured extension and emits that
 * file once subscribed.
 */
package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Reactive function that writes the {@link ResponseBody} to a temporary file.
 */
public class WriteBodyToTempFileFunc1 implements Func1<ResponseBody, Observable<File>> {

    /**
     * Reused by every call of this instance as the copy buffer, moving up to 8192 bytes at a time.
     */
    private byte[] buffer = new byte[8192];

    @NonNull private final String fileExtension;

    public WriteBodyToTempFileFunc1(@NonNull String fileExtension) {
        this.fileExtension = fileExtension;
    }

    @Override
    public Observable<File> call(final ResponseBody data) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    // The name gets a random part between the prefix and suffix, e.g. extension
                    // "zip" gives something like temp.1234.zip in the default temp folder.
                    File file = File.createTempFile("temp.", "." + fileExtension);
                    InputStream stream = data.byteStream();
                    OutputStream outputStream = new FileOutputStream(file);
                    int read;
                    // Only the bytes actually read are written, so a final partial chunk of, say,
                    // 100 bytes is copied exactly.
                    while ((read = stream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, read);

                    IOUtils.closeQuietly(stream);
                    IOUtils.closeQuietly(outputStream);

                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
