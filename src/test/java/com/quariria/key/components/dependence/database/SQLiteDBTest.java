/*
 * Opens one SQLite file through SQLiteDBFactory at chosen versions and checks entity storage by
 * primary key along with the create and upgrade hooks. Each open builds a config with the app's
 * files directory, the fixed name test.db, the given version and a listener that records each hook
 * call; failCreate makes the next create hook throw once.
 */
package com.quariria.key.components.dependence.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quariria.key.components.dependence.database.listener.IDBListener;
import com.quariria.key.components.implementation.db.bean.OfflineUsage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDBTest {

    /**
     * Hook calls in order across every open within one test.
     */
    private final List<String> hooks = new ArrayList<>();
    /**
     * Set by a test so that the next create hook throws once; the hook clears it before throwing,
     * so the following run succeeds.
     */
    private boolean failCreate;

    /** Rows are kept per primary key (quotes in values are bound, not spliced); a taken key is refused; a new version runs the upgrade hook. */
    @Test
    public void storesEntitiesByPrimaryKey() {
        SQLiteDB db = open(3);
        OfflineUsage usage = usage("k'1", "2");
        usage.setUserId("u1");
        // save returns a positive row id on insert and -1 when the primary key k'1 is already
        // taken, even though the other values differ.
        assertEquals(true, db.save(usage) > 0);
        assertEquals(-1L, db.save(usage("k'1", "9")));

        usage.setOfflineUseNum("5");
        // update matches the row by primary key and reports one changed row.
        assertEquals(1, db.update(usage));
        // Opening the same file at version 4 runs the upgrade hook 3->4 and still reads the stored
        // row.
        OfflineUsage read = open(4).query(OfflineUsage.class, "k'1");
        assertEquals("VIN1", read.getVehicleId());
        assertEquals("5", read.getOfflineUseNum());
        // userId was set on the entity before saving but reads back null, so that field is not
        // stored.
        assertNull(read.getUserId());
        // k1 without the quote is a different key and matches no row, so the quote was kept as
        // part of the stored key.
        assertNull(db.query(OfflineUsage.class, "k1"));
        // create ran once, for version 3; the open at version 4 only upgraded.
        assertEquals(List.of("create", "upgrade 3->4"), hooks);
    }

    /** A create hook that throws leaves the database unmigrated: the next use runs it again. */
    @Test
    public void runsAFailedCreateAgainAtTheNextUse() {
        failCreate = true;
        SQLiteDB db = open(1);
        // The first query opens the database, runs the create hook and passes its exception on to
        // the caller.
        assertThrows(IllegalStateException.class, () -> db.query(OfflineUsage.class, "k1"));
        // The next query opens again, runs create a second time without a throw, and finds no row.
        assertNull(db.query(OfflineUsage.class, "k1"));
        assertEquals(List.of("create", "create"), hooks);
    }

    private SQLiteDB open(int version) {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDBConfig config = new SQLiteDBConfig(context);
        // DEFAULT_DB_DIRECTORY_PATH is appended to the app's files directory path.
        config.setDbDirectoryPath(context.getFilesDir().getAbsolutePath() + SQLiteDBConfig.DEFAULT_DB_DIRECTORY_PATH);
        config.setDbName("test.db");
        config.setVersion(version);
        config.setDbListener(new IDBListener() {
            @Override
            public void onDbCreateHandler(SQLiteDatabase db) {
                hooks.add("create");
                if (failCreate) {
                    failCreate = false;
                    throw new IllegalStateException("create failed");
                }
            }

            @Override
            public void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion) {
                hooks.add("upgrade " + oldVersion + "->" + newVersion);
            }
        });
        return SQLiteDBFactory.createSQLiteDB(config);
    }

    /**
     * Builds an unsaved entity with primary key objId, vehicle VIN1 and the given use count.
     */
    private static OfflineUsage usage(String objId, String num) {
        OfflineUsage usage = new OfflineUsage();
        usage.setObjId(objId);
        usage.setVehicleId("VIN1");
        usage.setOfflineUseNum(num);
        return usage;
    }
}
