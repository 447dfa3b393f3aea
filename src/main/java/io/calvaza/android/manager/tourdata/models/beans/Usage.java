/*
 * Two constants, each carrying a lower-case key string; for example, MAP gives the key() "map".
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * What an asset is downloaded for: the tour in general, or its maps. Each usage keeps its own md5
 * entries.
 */
public enum Usage {
    GLOBAL("global"),
    MAP("map");

    private final String key;

    Usage(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
