/*
 * Saves a downloaded asset body to the asset's local path and then emits the asset. Work is
 * deferred until subscription: the target file is removed first, the body is streamed into a new
 * file, and the asset is emitted followed by completion, or an error if any I/O step fails.
 */
package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Reactive function that writes the {@link ResponseBody} to the local path of the
 * {@link Asset} provided.
 */
public class WriteAssetBodyToLocalPathFunc1 implements Func1<Pair<Asset, ResponseBody>, Observable<Asset>> {

    @NonNull private final ItemInfoProvider itemInfoProvider;

    @NonNull private final String tourId;

    public WriteAssetBodyToLocalPathFunc1(@NonNull ItemInfoProvider itemInfoProvider,
                                          @NonNull String tourId) {
        this.itemInfoProvider = itemInfoProvider;
        this.tourId = tourId;
    }

    @Override
    public Observable<Asset> call(final Pair<Asset, ResponseBody> data) {
        return Observable.create(new Observable.OnSubscribe<Asset>() {
            @Override
            public void call(Subscriber<? super Asset> subscriber) {
                try {
                    File file = new File(itemInfoProvider.localAssetPath(tourId, data.first));
                    // deleteQuietly does not throw, so a missing file is not an error.
                    FileUtils.deleteQuietly(file);

                    // try-with-resources closes both the body and the file stream even when
                    // copying fails.
                    try (ResponseBody body = data.second;
                         OutputStream out = FileUtils.openOutputStream(file)) {
                        IOUtils.copy(body.byteStream(), out);
                    }
                    // Only reached after both streams are closed, so subscribers see the file
                    // fully written.
                    subscriber.onNext(data.first);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
