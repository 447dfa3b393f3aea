/*
 * Builds lazy file providers: one returning a fixed value, one naming a child folder under another
 * provider's file, and one naming a .tmp sibling path. The derived providers call their source on
 * every get, so they always follow what it currently returns.
 */
package io.calvaza.android.manifest.injectors;

import io.calvaza.android.common.Provider;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class ProviderInjectors  {

    @NotNull
    public static <E> Provider<E> directProvider(final E item) {
        return new Provider<E>() {
            @Override
            public E get() {
                return item;
            }
        };
    }

    @NotNull
    public static Provider<File> folderProvider(final @NotNull Provider<File> fileProvider, final @NotNull String folder) {
        return new Provider<File>() {
            @Override
            public File get() {
                return new File(fileProvider.get(), folder);
            }
        };
    }

    public static Provider<File> tempFileProvider(@NotNull final Provider<File> fileProvider) {
        return new Provider<File>() {
            @Override
            public File get() {
                File file = fileProvider.get();
                if(file!=null) {
                    // The suffix is added to the absolute path, so a relative settings.json
                    // resolved in /data/app becomes /data/app/settings.json.tmp. A null source
                    // file yields null.
                    return new File(file.getAbsolutePath() + ".tmp");
                }else{
                    return null;
                }
            }
        };
    }



}
