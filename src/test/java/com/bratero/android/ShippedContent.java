/*
 * Repeats the splash's content setup for tests that skip it: the manifest updater runs against an
 * address where nothing listens, its failure is swallowed, and the data and text readers reload.
 */
package com.bratero.android;

import java.io.IOException;
import java.net.ServerSocket;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.ui.CalvazaUi;

/** For the tests that open a screen without the splash before it. */
public final class ShippedContent {

    private ShippedContent() {
    }

    /**
     * What the splash does before the root screen, with no content server answering: the content
     * that the app ships is put in place, then the tour database and the texts are read again.
     */
    public static void install() throws IOException {
        // Binding port 0 takes a free port, and the try closes the socket straight away, so
        // nothing listens at that address; the property is cleared once the update ends.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("calvaza.urlbase", "http://127.0.0.1:" + closed.getLocalPort() + "/calvaza-ui/");
        }
        CalvazaManifest.getUpdater().toCompletable().onErrorComplete().await();
        System.clearProperty("calvaza.urlbase");
        CalvazaData.dbConnectionManager().refreshConnection();
        CalvazaUi.jsonMetadata().refresh();
    }
}
