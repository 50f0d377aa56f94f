/*
 * Builds an in-memory SQLite database at version 17 holding only a vehicle_item_list table. It
 * runs the 17→18, 18→19 and 19→20 migrations on it in that order, then checks the table names and
 * the column counts that result. The helper's own onUpgrade does nothing, so every schema change
 * seen comes from the migrations.
 */
package com.quariria.jsbridge.db.migration

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    /** The last steps of the chain turn a version-17 database into the tables XDatabase 20 reads. */
    @Test
    fun version17ReachesTheVersion20Tables() {
        // name(null) makes the database live in memory, so each run starts from the onCreate
        // schema and leaves no file behind.
        val helper = FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
                .name(null)
                .callback(object : SupportSQLiteOpenHelper.Callback(17) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        db.execSQL("CREATE TABLE vehicle_item_list (sn TEXT NOT NULL DEFAULT '', PRIMARY KEY (sn))")
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                })
                .build()
        )
        val db = helper.writableDatabase

        // Each migration expects the schema the previous one left, so the order of this list
        // matters.
        listOf(MIGRATION.MIGRATION_17_18, MIGRATION.MIGRATION_18_19, MIGRATION.MIGRATION_19_20).forEach { it.migrate(db) }

        // Sorted by name and without android_metadata, which the framework helper adds;
        // vehicle_item_list no longer appears after the chain.
        assertEquals(listOf("vehicle_detail", "vehicle_list"), tables(db))
        val detail = columns(db, "vehicle_detail")
        assertEquals(47, detail.size)
        assertTrue(detail.containsAll(listOf("vehicleStatusLowFrequency", "vehicleStatusHighFrequency", "vehicleEndUri", "bizType", "keyGenerateDetail")))
        assertEquals(15, columns(db, "vehicle_list").size)
        helper.close()
    }

    /**
     * Reads column 0 of each row until moveToNext returns false, which ends the sequence with
     * null; use closes the cursor.
     */
    private fun tables(db: SupportSQLiteDatabase) =
        db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android_%' ORDER BY name").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    private fun columns(db: SupportSQLiteDatabase, table: String) =
        db.query("PRAGMA table_info(`$table`)").use { c ->
            generateSequence { if (c.moveToNext()) c.getString(c.getColumnIndexOrThrow("name")) else null }.toList()
        }
}
