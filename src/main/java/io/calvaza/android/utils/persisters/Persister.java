package io.calvaza.android.utils.persisters;

import java.io.File;

import rx.Single;

/**
 * Saves values to files.
 */
public interface Persister<T> {

    /**
     * @return the file written, once the value is saved.
     */
    Single<File> persists(T value);
}
