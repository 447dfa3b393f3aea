/*
 * The Application sits in one static field shared by the whole process. Readers use an instance
 * getter, which returns null if it is called before the static setter.
 */
package io.calvaza.android.utils;

import android.app.Application;

/**
 * Gives access to the running Application. The application class sets it once, when its base context
 * is attached, before anything reads it.
 */
public class ApplicationReference {

    private static Application application;

    public static void setApplicationReference(Application runningApplication) {
        application = runningApplication;
    }

    public Application getApplicationReference() {
        return application;
    }
}
