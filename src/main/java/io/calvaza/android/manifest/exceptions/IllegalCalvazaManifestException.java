/*
 * Unchecked exception carrying only a message, so callers need not declare or catch it.
 */
package io.calvaza.android.manifest.exceptions;

/**
 * Thrown when the manifest lacks a value that is asked for.
 */
public class IllegalCalvazaManifestException extends RuntimeException {

    public IllegalCalvazaManifestException(String message) {
        super(message);
    }
}
