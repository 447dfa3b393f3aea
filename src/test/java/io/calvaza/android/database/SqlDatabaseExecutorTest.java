/*
 * Checks that SqlDatabaseExecutor runs a block of statements as one transaction: a block that
 * fails partway leaves none of its rows. Before each test the database is set up at version 1 with
 * a listener that creates the "marker" table, and the executor pairs a single-thread executor with
 * the writable database. ids() reads the rows back through the same executor, sorted.
 */
package io.calvaza.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqlDatabaseExecutorTest {

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private DatabaseExecutor executor;

    @Before
    public void initialize() {
        // The version supplier always returns 1, so only onDatabaseCreate runs and the empty
        // upgrade callback is never reached.
        Database.initialize(RuntimeEnvironment.getApplication(), () -> 1, new DatabaseListener() {
            @Override
            public void onDatabaseCreate(SQLiteDatabase database) {
                database.execSQL("CREATE TABLE marker (id TEXT)");
            }

            @Override
            public void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            }
        });
        executor = new SqlDatabaseExecutor(executorService, Database.writableDatabase());
    }

    @After
    public void stop() {
        // Shuts down this test's own thread pool, since each test instance makes a new one.
        executorService.shutdown();
    }

    private List<String> ids() {
        // ORDER BY id makes the result comparable with ["a", "b"] whatever order rows are stored
        // in.
        return executor.execute(db -> db.rawQuery("SELECT id FROM marker ORDER BY id", null),
                CursorToListConverter.cursorToListConverter(cursor -> cursor.getString(0)));
    }

    @Test
    public void aTransactionIsWrittenWholeOrNotAtAll() {
        executor.execute(db -> {
            db.execSQL("INSERT INTO marker VALUES ('a')");
            db.execSQL("INSERT INTO marker VALUES ('b')");
        });
        try {
            // 'c' is inserted before the failing statement; its absence at the end shows the whole
            // block was rolled back.
            executor.execute(db -> {
                db.execSQL("INSERT INTO marker VALUES ('c')");
                db.execSQL("INSERT INTO missing VALUES ('d')");
            });
            fail("the second statement names no table");
        } catch (RuntimeException expected) {
            // The SQL failure reaches the caller of execute as a RuntimeException whose message
            // names the unknown table.
            assertTrue(expected.getMessage().contains("missing"));
        }

        assertEquals(List.of("a", "b"), ids());
    }
}
