/*
 * A null path returns false before any File is built. Otherwise the result is File.exists, which
 * is also true for a directory.
 */
package io.calvaza.android.manager.tourdata.predicates;

import io.calvaza.android.common.Predicate;

import java.io.File;

/**
 * Whether a file exists at the given path.
 */
public class FileExistsPredicate implements Predicate<String> {

    @Override
    public boolean apply(String path) {
        return path != null && new File(path).exists();
    }
}
