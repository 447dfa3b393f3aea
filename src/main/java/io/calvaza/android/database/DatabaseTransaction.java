/*
 * Returns nothing; if call throws, the executor rolls the transaction back.
 */
package io.calvaza.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work that changes a database, run by the executor inside one transaction.
 */
public interface DatabaseTransaction {

    void call(SQLiteDatabase database);
}
