/*
 * Returns true when the folder from the provider is not a directory, which includes when it does
 * not exist, or when the folder has no entries. It returns false only for an existing directory
 * that contains something. The provider is asked again on every apply.
 */
package io.calvaza.android.ui.predicates;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.Provider;

import java.io.File;

public class ShouldUpdateFromAssetsPredicate implements Predicate<Void> {
    @NonNull private final Provider<File> baseFolderProvider;

    public ShouldUpdateFromAssetsPredicate(@NonNull Provider<File> baseFolderProvider) {
        this.baseFolderProvider = baseFolderProvider;
    }

    @Override public boolean apply(Void unused) {
        final File baseFolder = baseFolderProvider.get();
        return !baseFolder.isDirectory() || baseFolder.list().length == 0;
    }
}
