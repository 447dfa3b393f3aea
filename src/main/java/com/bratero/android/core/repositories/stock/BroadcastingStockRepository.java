/*
 * Decorates another StockRepository so that every clear and setStock sends an ACTION_STOCK_UPDATED
 * broadcast after the inner repository finishes, while reads pass straight through. Unlike the
 * program wrapper, it broadcasts even when the stock did not change.
 */
package com.bratero.android.core.repositories.stock;

import androidx.annotation.NonNull;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.data.api.stock.Stock;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingStockRepository implements StockRepository {

    private static final String TAG = "BroadcastingStockRepository";

    public static final String ACTION_STOCK_UPDATED = SharedHelpers.concat(TAG, ".ACTION_STOCK_UPDATED");

    @NonNull
    private final StockRepository innerRepository;

    public BroadcastingStockRepository(@NonNull StockRepository innerRepository){
        this.innerRepository = innerRepository;
    }

    //region Stock Interface

    @Override
    public void clear() {
        innerRepository.clear();
        // The broadcast follows the inner call so listeners that read back see the new contents.
        BroadcastUtils.broadcast(ACTION_STOCK_UPDATED);
    }

    @Override
    public List<Stock> getStock() {
        return innerRepository.getStock();
    }

    @Override
    public void setStock(List<Stock> stock) {
        innerRepository.setStock(stock);
        BroadcastUtils.broadcast(ACTION_STOCK_UPDATED);
    }

    //endregion
}
