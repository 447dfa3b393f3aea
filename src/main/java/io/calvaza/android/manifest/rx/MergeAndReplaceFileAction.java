/*
 * Builds an Action0 that merges two JSON files into the destination when the source exists. The
 * source is read first, then the destination, and top-level keys from both are combined. For a key
 * present in both, the destination's nested entries are added only where the source lacks them.
 * The merged result overwrites the destination file.
 */
package io.calvaza.android.manifest.rx;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.calvaza.android.common.Provider;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

import rx.functions.Action0;

public class MergeAndReplaceFileAction {


    @NotNull
    public static Action0 mergeAndReplaceIfExistAction(final Provider<File> srcFileProvider, final Provider<File> destFileProvider) {
        return new Action0() {
            @Override
            public void call() {
                File srcFile = srcFileProvider.get();
                File destFile = destFileProvider.get();

                // With a null or missing source nothing is read or written. Otherwise the
                // destination must exist and hold a JSON object, or the read fails.
                if(srcFile!=null && srcFile.exists()) {

                    try {
                        Gson gson = new Gson();
                        JsonObject mergedObject = new JsonObject();
                        ArrayList<File> files = new ArrayList<>();
                        files.add(srcFile);
                        files.add(destFile);
                        for (File file : files) {
                            JsonObject fileObject;
                            try (FileReader reader = new FileReader(file)) {
                                fileObject = gson.fromJson(reader, JsonObject.class);
                            }
                            for (Map.Entry<String, JsonElement> entry : fileObject.entrySet()) {
                                String key = entry.getKey();
                                if (mergedObject.has(key)) {
                                    // Both values must be JSON objects here. For example, source
                                    // a:{x:1} and destination a:{x:2,y:3}, b:{} merge to
                                    // a:{x:1,y:3}, b:{}.
                                    JsonObject existingObject = mergedObject.getAsJsonObject(key);
                                    JsonObject newObject = entry.getValue().getAsJsonObject();
                                    for (Map.Entry<String, JsonElement> itemEntry : newObject.entrySet()) {
                                        if (!existingObject.has(itemEntry.getKey())) {
                                            existingObject.add(itemEntry.getKey(), itemEntry.getValue());
                                        }
                                    }
                                } else {
                                    mergedObject.add(key, entry.getValue());
                                }
                            }
                        }
                        FileUtils.write(destFile, gson.toJson(mergedObject));

                    } catch (IOException e) {
                        // Read or write failures surface as an unchecked exception whose message
                        // names both paths.
                        throw new RuntimeException("unable to merge file " + srcFile + " to " + destFile);
                    }

                }
            }
        };
    }

}
