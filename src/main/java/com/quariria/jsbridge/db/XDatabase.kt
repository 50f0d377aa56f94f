/*
 * Declares the app's Room database over the three vehicle tables at schema version 20 and exposes
 * one shared instance. The instance is built lazily on first access to XDatabase.instance.
 * Migrations are registered for every step from 2→3 through 19→20, and Room chains them when it
 * opens an older file. For example, a version-5 file runs 5_6 through 19_20, which is 15 steps.
 */
package com.quariria.jsbridge.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quariria.jsbridge.bean.db.VehicleDetailBean
import com.quariria.jsbridge.bean.db.VehicleDeviceBean
import com.quariria.jsbridge.bean.db.VehicleListBean
import com.quariria.jsbridge.db.migration.MIGRATION
import com.quariria.jsbridge.utils.JSContextProvider

/**
 * Raising version means adding a MIGRATION_20_21 to the builder chain below. With exportSchema set
 * to true, Room writes each version's schema as JSON when a schema location is configured for the
 * build.
 */
@Database(
    entities = [VehicleListBean::class, VehicleDetailBean::class, VehicleDeviceBean::class],
    version = 20, exportSchema = true
)
/**
 * Declared at database level, these converters apply to every entity column and DAO parameter of a
 * matching type.
 */
@TypeConverters(value = [LoginInfoTypeConverters::class, VehicleItemTypeConverters::class])
abstract class XDatabase : RoomDatabase() {
    /**
     * Room generates the implementation, and every call shares this database's connection.
     */
    abstract fun localData(): CommonDao

    /** 数据库单例，首次访问时创建 */
    object SingletonHolder {
        /**
         * The Kotlin object initialises INSTANCE once, on first access, under JVM class-init
         * locking, so concurrent first calls still build only one database.
         * JSContextProvider.get() must already return a usable Context at that point.
         * allowMainThreadQueries stops Room from throwing when the non-suspend DAO reads run on
         * the main thread.
         */
        val INSTANCE: XDatabase = Room.databaseBuilder(
            JSContextProvider.get(), XDatabase::class.java, "xPlan_app_db"
        ).addMigrations(MIGRATION.MIGRATION_2_3).addMigrations(MIGRATION.MIGRATION_3_4)
            .addMigrations(MIGRATION.MIGRATION_4_5).addMigrations(MIGRATION.MIGRATION_5_6)
            .addMigrations(MIGRATION.MIGRATION_6_7).addMigrations(MIGRATION.MIGRATION_7_8)
            .addMigrations(MIGRATION.MIGRATION_8_9).addMigrations(MIGRATION.MIGRATION_9_10)
            .addMigrations(MIGRATION.MIGRATION_10_11).addMigrations(MIGRATION.MIGRATION_11_12)
            .addMigrations(MIGRATION.MIGRATION_12_13).addMigrations(MIGRATION.MIGRATION_13_14)
            .addMigrations(MIGRATION.MIGRATION_14_15).addMigrations(MIGRATION.MIGRATION_15_16)
            .addMigrations(MIGRATION.MIGRATION_16_17).addMigrations(MIGRATION.MIGRATION_17_18)
            .addMigrations(MIGRATION.MIGRATION_18_19).addMigrations(MIGRATION.MIGRATION_19_20)
            .allowMainThreadQueries()
            .build()
    }

    /**
     * This is the only accessor for the database that this code shows.
     */
    companion object {
        /**
         * Each read returns the same SingletonHolder.INSTANCE; the first read triggers the build.
         */
        val instance: XDatabase
            get() = SingletonHolder.INSTANCE
    }
}
