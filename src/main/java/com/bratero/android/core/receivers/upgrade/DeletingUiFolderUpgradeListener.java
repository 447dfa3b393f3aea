/*
 * Deletes a fixed set of files or folders, given at construction, each time onUpgrade runs,
 * whatever old and new versions are passed.
 */
package com.bratero.android.core.receivers.upgrade;

import androidx.annotation.NonNull;

import io.calvaza.android.manifest.upgrades.UpgradeListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DeletingUiFolderUpgradeListener implements UpgradeListener
{

    @NonNull private final List<File> uiFiles;

    public DeletingUiFolderUpgradeListener(@NonNull File... uiFiles)
    {
        this.uiFiles = Arrays.asList(uiFiles);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion)
    {
        for (File file : uiFiles)
        {
            // Commons IO deleteQuietly removes directories recursively and swallows failures, so a
            // missing or locked path does not stop the loop.
            FileUtils.deleteQuietly(file);
        }
    }

}
