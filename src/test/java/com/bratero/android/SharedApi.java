package com.bratero.android;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

import stubs.api.ApiServer;

/**
 * The REST API stand-in that the tests of a run share. The app builds each API client once, with
 * the address it is given first (ApiInjector), so every test that reaches the API talks to this one
 * server. It answers from a copy of the stand-in's data, which a test may change and restore.
 */
public final class SharedApi {

    private static ApiServer server;

    private SharedApi() {
    }

    /** Starts the server on first use and points the app at it. */
    public static synchronized ApiServer start() throws IOException {
        if (server == null) {
            Path data = Files.createTempDirectory("api");
            FileUtils.copyDirectory(ApiServer.DEFAULT_DATA.toFile(), data.toFile());
            server = new ApiServer(0, data);
        }
        System.setProperty("api.urlbase", server.url());
        return server;
    }
}
