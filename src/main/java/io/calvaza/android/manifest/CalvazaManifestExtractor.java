/*
 * Keeps the parsed manifest JSON in memory and answers lookups against it: the server base URL,
 * the inventory id, and the download URLs for the asset definition, settings and toursql files.
 * The constructor loads the file once through refresh, and later refresh calls reload it from
 * whatever file the provider returns at that moment. Each URL getter follows a fixed member path
 * and joins the relative path found there to service.urlbase through appendToBaseUrl.
 */
package io.calvaza.android.manifest;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.exceptions.IllegalCalvazaManifestException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

public class CalvazaManifestExtractor {

    @NotNull
    private final Provider<File> manifestFileProvider;
    @NotNull
    private JsonObject json = new JsonObject();

    public CalvazaManifestExtractor(@NotNull Provider<File> manifestFileProvider) {
        this.manifestFileProvider = manifestFileProvider;
        refresh();
    }

    /**
     * Adds exactly one separator when neither side has one. Base "a/b" with "c.json" gives
     * "a/b/c.json", and base "a/b/" gives the same result. It throws whatever baseUrl() throws.
     */
    public String appendToBaseUrl(@NotNull String toAppend) {
        String result = baseUrl();
        if (!result.endsWith("/") && !toAppend.startsWith("/")) {
            result = result.concat("/");
        }
        return result.concat(toAppend);
    }

    /**
     * A missing object or member ends in IllegalCalvazaManifestException. A member of another JSON
     * type fails inside Gson's typed getters instead.
     */
    @NotNull
    public String assetsDefinitionUrl() {
        //noinspection ConstantConditions
        return Optional.ofNullable(json.getAsJsonObject("assets"))
                .map(json -> json.getAsJsonPrimitive("path"))
                .map(JsonPrimitive::getAsString)
                .map(this::appendToBaseUrl)
                .orElseThrow(() -> new IllegalCalvazaManifestException("cannot retrieve assets.path"));
    }

    /**
     * The system property is consulted only after service.urlbase is found, so a manifest without
     * it still throws even when the property is set.
     */
    @NotNull
    public String baseUrl() {
        //noinspection ConstantConditions
        return Optional.ofNullable(json.getAsJsonObject("service"))
                .map(json -> json.getAsJsonPrimitive("urlbase"))
                .map(JsonPrimitive::getAsString)
                // The system property "calvaza.urlbase" points the app at another content server
                // (this machine's, for tests and runs).
                .map(urlbase -> System.getProperty("calvaza.urlbase", urlbase))
                .orElseThrow(() -> new IllegalCalvazaManifestException("cannot retrieve service.urlbase"));
    }

    /**
     * Returns contents.pid as is, without joining it to the base URL.
     */
    @NotNull
    public String inventoryId() {
        //noinspection ConstantConditions
        return Optional.ofNullable(json.getAsJsonObject("contents"))
                .map(json -> json.getAsJsonPrimitive("pid"))
                .map(JsonPrimitive::getAsString)
                .orElseThrow(() -> new IllegalCalvazaManifestException("cannot retrieve contents.pid"));
    }

    /**
     * Only a missing file is ignored. Parse errors from Gson propagate to the caller, and the
     * reader is closed in either case.
     */
    public void refresh() {
        try {
            final FileReader reader = new FileReader(manifestFileProvider.get());
            try {
                json = new Gson().fromJson(new JsonReader(reader), JsonObject.class);
            } finally {
                IOUtils.closeQuietly(reader);
            }
        } catch (FileNotFoundException e) {
            //Do nothing, really.
        }
    }

    @NotNull
    public String settingsUrl() {

        //noinspection ConstantConditions
        return Optional.ofNullable(json.getAsJsonObject("settings"))
                .map(json -> json.getAsJsonPrimitive("path"))
                .map(JsonPrimitive::getAsString)
                .map(this::appendToBaseUrl)
                .orElseThrow(() -> new IllegalCalvazaManifestException("cannot retrieve settings.path"));
    }

    /**
     * Reads the nested path contents.toursql.path, so a missing contents or toursql object both
     * lead to the exception.
     */
    @NotNull
    public String toursqlUrl() {
        //noinspection ConstantConditions
        return Optional.ofNullable(json.getAsJsonObject("contents"))
                .map(json -> json.getAsJsonObject("toursql"))
                .map(json -> json.getAsJsonPrimitive("path"))
                .map(JsonPrimitive::getAsString)
                .map(this::appendToBaseUrl)
                .orElseThrow(() -> new IllegalCalvazaManifestException("cannot retrieve contents.toursql.path"));
    }

}
