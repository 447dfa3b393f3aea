/*
 * Saves a bitmap as a JPEG in the folder given by CalvazaUtils.mediaDestinationProvider and
 * returns the file through an RxJava Single. Nothing runs until subscription. Then the bitmap is
 * compressed at quality 100 into memory, written to a file named from the current time, and handed
 * to the media scanner. An IOException becomes an error Single, and both streams are closed on
 * every path.
 */
package io.calvaza.android.utils.persisters;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import io.calvaza.android.utils.CalvazaUtils;
import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import rx.Single;
import rx.functions.Func0;

public class BitmapPersister implements Persister<Bitmap> {

    /**
     * Names have whole-second resolution. Two saves within the same second get the same file name,
     * and the later write overwrites the earlier one.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

    /**
     * Close errors are swallowed so cleanup in finally cannot replace the result or error already
     * chosen.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    @Override @NotNull public Single<File> persists(final Bitmap bitmap) {
        // defer runs the body once per subscriber at subscribe time. Nothing is written until
        // someone subscribes, and each subscription writes its own file.
        return Single.defer(new Func0<Single<File>>() {
            @Override public Single<File> call() {
                FileOutputStream out = null;
                ByteArrayOutputStream byteOut = null;

                try {
                    byteOut = new ByteArrayOutputStream();
                    // Compressing into memory first means the whole JPEG exists before the
                    // destination file is opened.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOut);

                    File mediaFolder = CalvazaUtils.mediaDestinationProvider().get();
                    String timeStamp = DATE_FORMAT.format(new Date());
                    File destinationFile = new File(mediaFolder, "IMG_" + timeStamp + ".jpg");

                    out = new FileOutputStream(destinationFile);
                    out.write(byteOut.toByteArray());

                    // With null mime types and a null callback, the scanner infers the type from
                    // the extension and reports nothing back. The scan is started but not awaited.
                    MediaScannerConnection.scanFile(ApplicationInjector.applicationContext(),
                            new String[] { destinationFile.getAbsolutePath() }, null, null);
                    return Single.just(destinationFile);

                } catch (IOException e) {
                    return Single.error(e);
                } finally {
                    closeQuietly(out);
                    closeQuietly(byteOut);
                }
            }
        });
    }
}
