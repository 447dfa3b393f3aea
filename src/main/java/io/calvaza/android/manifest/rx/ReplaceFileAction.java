/*
 * Builds an Action0 that moves a source file to a destination by copying and then deleting it. The
 * move is skipped when the source is null or missing.
 */
package io.calvaza.android.manifest.rx;

import io.calvaza.android.common.Provider;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import rx.functions.Action0;

public class ReplaceFileAction {


    public static Action0 replaceIfExistAction(final Provider<File> srcFileProvider, final Provider<File> destFileProvider) {
        return new Action0() {
            @Override
            public void call() {
                File srcFile = srcFileProvider.get();
                File destFile = destFileProvider.get();

                if(srcFile!=null && srcFile.exists()) {

                    try {
                        // The destination is overwritten. If copying fails, the source stays and
                        // an unchecked exception naming both paths is thrown.
                        FileUtils.copyFile(srcFile, destFile);
                        FileUtils.deleteQuietly(srcFile);
                    } catch (IOException e) {
                        throw new RuntimeException("unable to move file " + srcFile + " to " + destFile);
                    }

                }
            }
        };
    }

}
