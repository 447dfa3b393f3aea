/*
 * Reads asset definitions from a JSON array file and emits them as AssetDefinition items through
 * RxJava observables. getAssets parses the whole array and prefers a temporary definitions file
 * over the main one when the temporary file exists. getAssetsByIdAndLang runs a JsonPath filter
 * over the main file to select entries by language and use. Each JSON object goes through the
 * injected converter, entries it maps to null are skipped, and file errors reach the subscriber
 * through onError.
 */
package io.calvaza.android.manifest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jayway.jsonpath.spi.json.JsonProvider;
import com.jayway.jsonpath.spi.mapper.GsonMappingProvider;
import com.jayway.jsonpath.spi.mapper.MappingProvider;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.models.AssetDefinition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Subscriber;

public class CalvazaAssetInspector {

  @NotNull private final Provider<File> assetDefinitionsProvider;
  @NotNull private final Provider<File> assetTempDefinitionsProvider;
  @NotNull private final Converter<JsonObject, AssetDefinition> jsonToAssetDefinitionConverter;

  public CalvazaAssetInspector(@NotNull final Provider<File> assetDefinitionsProvider, @NotNull final Provider<File> assetTempDefinitionsProvider, @NotNull final Converter<JsonObject, AssetDefinition> jsonToAssetDefinitionConverter) {
    this.assetDefinitionsProvider = assetDefinitionsProvider;
    this.assetTempDefinitionsProvider = assetTempDefinitionsProvider;
    this.jsonToAssetDefinitionConverter = jsonToAssetDefinitionConverter;
  }

  /**
   * Null is ignored and a close error is swallowed, because the data has already been read by the
   * time this is called.
   */
  private static void closeQuietly(final FileReader reader) {
    if (reader == null) {
      return;
    }
    try {
      reader.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * Get all asset definitions, read from the temporary definitions file if it exists, otherwise from the main one.
   *
   * @return an observable with all asset definitions
   */
  public Observable<AssetDefinition> getAssets() {
    return Observable.create(new Observable.OnSubscribe<AssetDefinition>() {
      @Override
      public void call(Subscriber<? super AssetDefinition> subscriber) {
        try {
          // The main file is opened even when the temporary one is used, so a missing main file
          // fails the read with FileNotFoundException.
          final FileReader master = new FileReader(assetDefinitionsProvider.get());
          final JsonArray assets;
          try {
            // The temporary file wins whenever it exists; otherwise the main reader is reused.
            final FileReader reader = assetTempDefinitionsProvider.get().exists() ? new FileReader(assetTempDefinitionsProvider.get()) : master;
            try {
              final Gson gson = new Gson();
              assets = gson.fromJson(new JsonReader(reader), JsonArray.class);
            } finally {
              // A reused main reader is left to the outer finally so that it is closed only once.
              if (reader != master) {
                closeQuietly(reader);
              }
            }
          } finally {
            closeQuietly(master);
          }

          // Each array element must be a JSON object, and the converter may reject one by
          // returning null.
          for (JsonElement assetJson : assets) {
            final AssetDefinition assetDefinition = jsonToAssetDefinitionConverter.convert(assetJson.getAsJsonObject());
            if (assetDefinition != null) {
              subscriber.onNext(assetDefinition);
            }
          }

          subscriber.onCompleted();
        } catch (FileNotFoundException e) {
          subscriber.onError(e);
        }
      }
    });
  }

  /**
   * Retrieve a list of all assets for a specific resource id and (optionally) language
   *
   * @param resourceId the id of the resource to retrieve
   * @param lang       the language (or empty string) to retrieve
   * @return an observable holding the list of assets matching the input parameters
   */
  public Observable<AssetDefinition> getAssetsByIdAndLang(final String resourceId, final String lang) {
    return Observable.create(new Observable.OnSubscribe<AssetDefinition>() {
      @Override
      public void call(Subscriber<? super AssetDefinition> subscriber) {
        try {
          // Opening and closing the file right away only checks that it can be opened, so a
          // missing main file goes to onError. The temporary file gets the same check, but only if
          // it exists.
          final FileReader masterReader = new FileReader(assetDefinitionsProvider.get());
          closeQuietly(masterReader);
          final File assetsDefTmpFile = assetTempDefinitionsProvider.get();
          if (assetsDefTmpFile.exists()) {
            final FileReader tempReader = new FileReader(assetTempDefinitionsProvider.get());
            closeQuietly(tempReader);
          }

          //use JsonPath here to limit the number of json entries
          Filter filter = Filter.filter(
            Criteria.where("language").eq(lang)
              .and("use").contains(resourceId)
          ).or(
            Criteria.where("language").eq("")
              .and("use").contains(resourceId)
          );

          // An entry matches when its use contains resourceId and its language is either lang or
          // empty. For lang "de" and resourceId "r1", entries with language "de" or "" whose use
          // holds "r1" pass, and an entry with language "en" does not.
          String path = "$." + filter;
          // Sets JsonPath's process-wide defaults to the Gson providers with no options, so read
          // returns a Gson JsonArray. This is redone on every subscription and affects any other
          // JsonPath use in the process.
          Configuration.setDefaults(new Configuration.Defaults() {

            private final JsonProvider jsonProvider = new GsonJsonProvider();
            private final MappingProvider mappingProvider = new GsonMappingProvider();

            @Override
            public JsonProvider jsonProvider() {
              return jsonProvider;
            }

            @Override
            public MappingProvider mappingProvider() {
              return mappingProvider;
            }

            @Override
            public Set<Option> options() {
              return EnumSet.noneOf(Option.class);
            }
          });

          // Matching reads the main definitions file, and reading it can throw an IOException,
          // which is caught below.
          JsonArray list = JsonPath.read(assetDefinitionsProvider.get(), path);
          for (JsonElement t : list) {
            AssetDefinition assetDefinition = jsonToAssetDefinitionConverter.convert(t.getAsJsonObject());
            if (assetDefinition != null) {
              subscriber.onNext(assetDefinition);
            }
          }

          subscriber.onCompleted();
        } catch (FileNotFoundException e) {
          subscriber.onError(e);
        } catch (IOException e) {
          subscriber.onError(e);
        }
      }
    });
  }

}
