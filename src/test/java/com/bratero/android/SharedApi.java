/*
 * Keeps one API server for the whole test process. On the first start it copies the default data
 * into a temporary directory, and every restart reuses that copy. start publishes the server's URL
 * in the api.urlbase system property, and stop closes the server but keeps its data and port.
 */
package com.bratero.android;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

import stubs.api.ApiServer;

/**
 * The REST API stand-in that the tests of a run share. The app builds each API client once, with
 * the address it is given first (ApiInjector), so every test talks to this one address: the server
 * answers there, or nothing does while it is stopped (a run without servers). It answers from a copy
 * of the stand-in's data, which a test may change and restore.
 */
public final class SharedApi {

    private static Path data;
    private static int port;
    private static ApiServer server;

    private SharedApi() {
    }

    /** Starts the server (again on the same port) and points the app at it. */
    public static synchronized ApiServer start() throws IOException {
        if (server == null) {
            if (data == null) {
                data = Files.createTempDirectory("api");
                FileUtils.copyDirectory(ApiServer.DEFAULT_DATA.toFile(), data.toFile());
            }
            server = new ApiServer(port, data);
            port = Integer.parseInt(server.url().replaceAll(".*:(\\d+)/$", "$1"));
        }
        System.setProperty("api.urlbase", server.url());
        return server;
    }

    /** Stops the server: the app's address stays the same and nothing answers there. */
    public static synchronized void stop() throws IOException {
        start().close();
        server = null;
    }
}
