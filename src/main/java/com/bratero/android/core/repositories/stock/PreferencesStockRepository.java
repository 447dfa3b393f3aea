/*
 * Stores the stock list in preferences as a set of JSON strings under one key. setStock serializes
 * each entry and overwrites the whole set. getStock parses each string back, and clear removes the
 * key, which makes getStock return an empty list.
 */
package com.bratero.android.core.repositories.stock;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.stock.Stock;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesStockRepository implements StockRepository {

    private static final String TAG = "PreferencesStockRepository";

    private static final String KEY_STOCK = "stock";

    @NonNull
    private final PreferencesRepository preferences;

    public PreferencesStockRepository(@NonNull PreferencesRepository preferences) {
        this.preferences = preferences;
    }

    //region Stock Interface

    @Override
    public void clear() {
        preferences.remove(KEY_STOCK);
    }

    @Override
    public List<Stock> getStock() {
        // Null means nothing was ever stored or the stock was cleared.
        Set<String> stock = preferences.getStringSet(KEY_STOCK);
        if (stock == null) {
            return Collections.emptyList();
        }

        // Construct the list from the stored elements
        List<Stock> list = new ArrayList<>();
        Gson gson = BaseApi.apiGsonConfig();
        // Set iteration order is not insertion order, so the returned list may be ordered
        // differently from the one passed to setStock.
        for (String serializedStock : stock) {
            try {
                Stock toto = gson.fromJson(serializedStock, Stock.class);
                list.add(toto);
            } catch (JsonParseException e) {
                // Entries that cannot be parsed are skipped
            }
        }

        return list;
    }

    @Override
    public void setStock(List<Stock> stock) {
        // Create a set containing the serialized string version of the stock entries
        Set<String> serializedStock = Collections.synchronizedSet(new HashSet<String>());
        Gson gson = BaseApi.apiGsonConfig();
        for (Stock event : stock) {
            // Entries whose JSON is identical collapse into one, so two equal Stock objects come
            // back as a single entry.
            serializedStock.add(gson.toJson(event));
        }

        preferences.setStringSet(KEY_STOCK, serializedStock);
    }

    //endregion
}
