/*
 * Static helpers for raw SQLite access: they build deferred raw-query commands with bind arguments
 * and read text columns from a Cursor, including comma-separated lists.
 */
package io.calvaza.android.manager.tourdata.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.database.DatabaseCommand;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlUtils {

  @NotNull
  public static String[] noArgs() {
    // Returns a new empty array on each call, for queries that have no bind parameters.
    return new String[0];
  }

  @NotNull
  public static String nullSafe(@Nullable String value) {
    return (value == null)? "" : value;
  }

  @NotNull
  public static DatabaseCommand query(@NotNull final String query, @NotNull final String[] args){
    // Nothing runs here. The query executes only when the command is called with a database, and
    // it binds the args array as given.
    return new DatabaseCommand() {
      @Override
      public Cursor call(SQLiteDatabase database) {
        return database.rawQuery(query, args);
      }
    };
  }

  @Nullable
  public static String stringFor(@NotNull Cursor cursor, @NotNull String column){
    int index = cursor.getColumnIndex(column);
    return cursor.getString(index);
  }

  @NotNull
  public static List<String> stringsFor(@NotNull Cursor cursor, @NotNull String column){
    String value = stringFor(cursor, column);
    // Null or empty text gives an empty list; otherwise the text is split on commas, so "a,b"
    // gives [a, b] in a fixed-size list.
    if(StringUtils.isNotEmpty(value)){
      return Arrays.asList(value.split(","));
    } else {
      return Collections.emptyList();
    }
  }

  @NotNull
  public static String[] args(@NotNull String...args) {
    return args;
  }
}
