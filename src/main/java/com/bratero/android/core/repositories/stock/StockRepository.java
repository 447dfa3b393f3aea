/*
 * Holds the current list of stock entries, with replace, read and clear.
 */
package com.bratero.android.core.repositories.stock;

import com.bratero.android.core.data.api.stock.Stock;

import java.util.List;

public interface StockRepository {

    void clear();

    List<Stock> getStock();

    void setStock(List<Stock> stock);

}
