/*
 * Returns a deferred Completable that, on subscription, removes each given file with commons-io
 * deleteQuietly. Missing files, null entries and non-empty directories raise no error, and it
 * always completes.
 */
package io.calvaza.android.manifest.rx;

import java.io.File;

import org.apache.commons.io.FileUtils;

import rx.Completable;
import rx.functions.Func0;

public class DeleteFilesCompletable {

    public static Completable deleteFiles(File... files) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                for (File file : files) {
                    FileUtils.deleteQuietly(file);
                }
                return Completable.complete();
            }
        });
    }
}
