/*
 * Implements the Room database behind XDatabase for three tables: vehicle_device_list,
 * vehicle_list and vehicle_detail. createOpenHelper wraps a RoomOpenHelper delegate that creates,
 * drops and validates those tables, and it gives the delegate the schema version and identity
 * hashes Room checks on every open. Once the database is open, onOpen stores it and starts the
 * invalidation tracker, which watches the same three tables that createInvalidationTracker lists.
 * clearAllTables and the lazily built CommonDao returned by localData both work through this
 * instance, so the table names must agree across createAllTables, onValidateSchema, clearAllTables
 * and the tracker.
 */
package com.quariria.jsbridge.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.InvalidationTracker;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class XDatabase_Impl extends XDatabase {
    /**
     * Holds the single CommonDao; volatile so that the unlocked read in localData sees an instance
     * only after another thread has fully published it.
     */
    private volatile CommonDao _commonDao;

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread, because the deletes, checkpoint and
        // VACUUM below block on disk I/O.
        assertNotMainThread();
        final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        try {
            // All three deletes share one transaction, so a failure in any of them leaves every
            // table unchanged once endTransaction rolls back.
            beginTransaction();
            _db.execSQL("DELETE FROM `vehicle_device_list`");
            _db.execSQL("DELETE FROM `vehicle_list`");
            _db.execSQL("DELETE FROM `vehicle_detail`");
            // Only reached when every DELETE succeeded; without it, endTransaction would roll the
            // deletes back.
            setTransactionSuccessful();
        } finally {
            // Runs whether or not a DELETE threw, so the transaction is never left open on this
            // connection.
            endTransaction();
            // The query is needed only for its side effect of moving write-ahead-log pages into
            // the main file; its cursor is closed at once so it holds no resources.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so the file is compacted only when the
            // caller has no outer transaction still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // The maps are empty because no table here has FTS shadow tables and no database views are
        // defined.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names decide which tables fire invalidation events; a new entity table would go
        // unobserved by the tracker unless it is added to this list.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vehicle_device_list","vehicle_list","vehicle_detail");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // The 20 passed to Delegate is the schema version; Room compares it with the version on
        // disk to decide between onCreate, migration and a plain open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(20) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `vehicle_device_list`");
                db.execSQL("DROP TABLE IF EXISTS `vehicle_list`");
                db.execSQL("DROP TABLE IF EXISTS `vehicle_detail`");
                // Each registered callback is only checked to be non-null, so a null entry throws
                // NullPointerException after the tables are already dropped.
                final List<? extends RoomDatabase.Callback> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase must be set before the tracker is initialised, because the tracker
                // issues its setup statements through this open database.
                XDatabase_Impl.this.mDatabase = db;
                // Sets up the tracker's bookkeeping on this connection so later writes to the
                // three tables can be reported to observers.
                XDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Drop leftover FTS content sync triggers before migrating
                final ArrayList<String> _triggers = new ArrayList<>();
                // Every trigger name is read into a list first and the cursor is closed before any
                // DROP runs, so sqlite_master is not changed while it is being read.
                final Cursor _cursor = db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                        _triggers.add(_cursor.getString(0));
                    }
                } finally {
                    _cursor.close();
                }
                for (String _trigger : _triggers) {
                    // Triggers with other names are left untouched; only names carrying this
                    // prefix are dropped.
                    if (_trigger.startsWith("room_fts_content_sync_")) {
                        // The name is added to the SQL without quoting, which works only because
                        // it comes straight from sqlite_master rather than from a caller.
                        db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
                    }
                }
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes the call harmless when a table is already there; each
                // column's type and NOT NULL flag must match the matching TableInfo.Column in
                // onValidateSchema, or the next open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_device_list` (`sn` TEXT NOT NULL, `cipherSuiteCode` INTEGER NOT NULL, `hardwareVersion` TEXT NOT NULL, `bleFirmwareVersion` TEXT NOT NULL, `mainframeVersion` TEXT NOT NULL, `bleFirmwareBuildNO` TEXT NOT NULL, `vehicleIDNO` TEXT NOT NULL, `smartLock` INTEGER NOT NULL, `location` TEXT NOT NULL, PRIMARY KEY(`sn`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_list` (`sn` TEXT NOT NULL, `vin` TEXT, `roleId` TEXT NOT NULL, `vehicleName` TEXT NOT NULL, `userId` TEXT NOT NULL, `vehicleModelName` TEXT NOT NULL, `vehicleModelId` TEXT NOT NULL, `vehicleModelIcon` TEXT NOT NULL, `vehicleBrandCode` TEXT NOT NULL, `vehicleBrandIcon` TEXT NOT NULL, `needUpdateFirmware` INTEGER NOT NULL, `keyStatus` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `isFreeze` INTEGER NOT NULL, `selected` INTEGER, PRIMARY KEY(`sn`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_detail` (`sn` TEXT NOT NULL, `vin` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `electricCar` INTEGER NOT NULL, `keyStatus` INTEGER NOT NULL, `keyId` TEXT, `isFreeze` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `userId` TEXT NOT NULL, `roleId` TEXT NOT NULL, `ownerUserMobile` TEXT NOT NULL, `transferUserMobile` TEXT, `kpre` TEXT NOT NULL, `vehicleName` TEXT NOT NULL, `vehicleModelName` TEXT NOT NULL, `vehicleModelId` TEXT NOT NULL, `vehicleModelIcon` TEXT, `macAddress` TEXT NOT NULL, `vehicleStatusData` TEXT NOT NULL, `vehicleCtrlCmdList` TEXT, `selected` INTEGER NOT NULL, `airCondition` TEXT, `needUpdateAPP` INTEGER, `needUpdateFirmware` INTEGER, `currentFirmwareVersion` TEXT, `latestFirmwareVersion` TEXT, `latestFirmwareContent` TEXT, `commandPreconditionList` TEXT, `vehicleDueDate` INTEGER NOT NULL, `revocationTime` INTEGER NOT NULL, `hardwareType` INTEGER NOT NULL, `vehicleBrandIcon` TEXT NOT NULL, `fuelVolumeMax` INTEGER NOT NULL, `mileageMax` INTEGER, `uiDisplayRelation` TEXT NOT NULL, `taskId` INTEGER, `vehicleBrandCode` TEXT NOT NULL, `vehicleStudy` TEXT, `configMap` TEXT, `vehicleControlTime` TEXT, `vehicleModelPicture` TEXT, `vehicleStatusLowFrequency` TEXT, `vehicleStatusHighFrequency` TEXT, `vehicleEndUri` TEXT, `bizType` INTEGER NOT NULL, `keyGenerateDetail` TEXT, PRIMARY KEY(`sn`))");
                // room_master_table holds one row with the identity hash Room reads on each open
                // to confirm that the file's schema is the one this class expects.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id 42 keeps the table at exactly one row; the
                // hash must equal the first hash string passed to RoomOpenHelper below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40054aa8029750e4920fcd857591b8f3')");
            }

            // Nothing needs to run after a migration, since no view or trigger has to be rebuilt.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Tables are checked in order (device list, vehicle list, detail), and the first
                // table that differs ends validation with a message naming that table and its
                // entity class; the initial capacities 9, 15 and 47 equal each table's column
                // count.
                final HashMap<String, TableInfo.Column> _columnsVehicleDeviceList = new HashMap<String, TableInfo.Column>(9);
                // The fourth argument gives the column's place in the primary key: 1 makes sn the
                // first and only key column, and every other column passes 0.
                _columnsVehicleDeviceList.put("sn", new TableInfo.Column("sn", "TEXT", true, 1, null, 1));
                _columnsVehicleDeviceList.put("cipherSuiteCode", new TableInfo.Column("cipherSuiteCode", "INTEGER", true, 0, null, 1));
                _columnsVehicleDeviceList.put("hardwareVersion", new TableInfo.Column("hardwareVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("bleFirmwareVersion", new TableInfo.Column("bleFirmwareVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("mainframeVersion", new TableInfo.Column("mainframeVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("bleFirmwareBuildNO", new TableInfo.Column("bleFirmwareBuildNO", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("vehicleIDNO", new TableInfo.Column("vehicleIDNO", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("smartLock", new TableInfo.Column("smartLock", "INTEGER", true, 0, null, 1));
                _columnsVehicleDeviceList.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleDeviceList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVehicleDeviceList = new HashSet<TableInfo.Index>(0);
                // The expected table has no foreign keys and no indices, so an index added to the
                // existing table by hand makes the comparison fail.
                final TableInfo _infoVehicleDeviceList = new TableInfo("vehicle_device_list", _columnsVehicleDeviceList, _foreignKeysVehicleDeviceList, _indicesVehicleDeviceList);
                // Reads the table's actual columns, keys and indices from the open database, so
                // the check sees the real file and not the declarations.
                final TableInfo _existingVehicleDeviceList = TableInfo.read(db, "vehicle_device_list");
                if (!_infoVehicleDeviceList.equals(_existingVehicleDeviceList)) {
                    return new RoomOpenHelper.ValidationResult(false, "vehicle_device_list(com.quariria.jsbridge.bean.db.VehicleDeviceBean).\n"
                            + " Expected:\n" + _infoVehicleDeviceList + "\n"
                            + " Found:\n" + _existingVehicleDeviceList);
                }
                final HashMap<String, TableInfo.Column> _columnsVehicleList = new HashMap<String, TableInfo.Column>(15);
                _columnsVehicleList.put("sn", new TableInfo.Column("sn", "TEXT", true, 1, null, 1));
                // vin is nullable (notNull false), which matches its TEXT column having no NOT
                // NULL in createAllTables; flipping either side alone breaks validation.
                _columnsVehicleList.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, 1));
                _columnsVehicleList.put("roleId", new TableInfo.Column("roleId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleName", new TableInfo.Column("vehicleName", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelName", new TableInfo.Column("vehicleModelName", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelId", new TableInfo.Column("vehicleModelId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelIcon", new TableInfo.Column("vehicleModelIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleBrandCode", new TableInfo.Column("vehicleBrandCode", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleBrandIcon", new TableInfo.Column("vehicleBrandIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("needUpdateFirmware", new TableInfo.Column("needUpdateFirmware", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("keyStatus", new TableInfo.Column("keyStatus", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("isFreeze", new TableInfo.Column("isFreeze", "INTEGER", true, 0, null, 1));
                // selected is nullable in vehicle_list but NOT NULL in vehicle_detail, so the same
                // field name carries different rules in the two tables.
                _columnsVehicleList.put("selected", new TableInfo.Column("selected", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleList = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVehicleList = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVehicleList = new TableInfo("vehicle_list", _columnsVehicleList, _foreignKeysVehicleList, _indicesVehicleList);
                final TableInfo _existingVehicleList = TableInfo.read(db, "vehicle_list");
                if (!_infoVehicleList.equals(_existingVehicleList)) {
                    return new RoomOpenHelper.ValidationResult(false, "vehicle_list(com.quariria.jsbridge.bean.db.VehicleListBean).\n"
                            + " Expected:\n" + _infoVehicleList + "\n"
                            + " Found:\n" + _existingVehicleList);
                }
                // vehicle_detail repeats several vehicle_list columns, such as vin, roleId and
                // vehicleName, but each table is validated on its own with its own nullability.
                final HashMap<String, TableInfo.Column> _columnsVehicleDetail = new HashMap<String, TableInfo.Column>(47);
                _columnsVehicleDetail.put("sn", new TableInfo.Column("sn", "TEXT", true, 1, null, 1));
                _columnsVehicleDetail.put("vin", new TableInfo.Column("vin", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("electricCar", new TableInfo.Column("electricCar", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyStatus", new TableInfo.Column("keyStatus", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyId", new TableInfo.Column("keyId", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("isFreeze", new TableInfo.Column("isFreeze", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("isOwner", new TableInfo.Column("isOwner", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("roleId", new TableInfo.Column("roleId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("ownerUserMobile", new TableInfo.Column("ownerUserMobile", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("transferUserMobile", new TableInfo.Column("transferUserMobile", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("kpre", new TableInfo.Column("kpre", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleName", new TableInfo.Column("vehicleName", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelName", new TableInfo.Column("vehicleModelName", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelId", new TableInfo.Column("vehicleModelId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelIcon", new TableInfo.Column("vehicleModelIcon", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("macAddress", new TableInfo.Column("macAddress", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusData", new TableInfo.Column("vehicleStatusData", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleCtrlCmdList", new TableInfo.Column("vehicleCtrlCmdList", "TEXT", false, 0, null, 1));
                // Unlike the nullable selected in vehicle_list, this column is declared true for
                // notNull, matching `selected` INTEGER NOT NULL in createAllTables.
                _columnsVehicleDetail.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("airCondition", new TableInfo.Column("airCondition", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("needUpdateAPP", new TableInfo.Column("needUpdateAPP", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("needUpdateFirmware", new TableInfo.Column("needUpdateFirmware", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("currentFirmwareVersion", new TableInfo.Column("currentFirmwareVersion", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("latestFirmwareVersion", new TableInfo.Column("latestFirmwareVersion", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("latestFirmwareContent", new TableInfo.Column("latestFirmwareContent", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("commandPreconditionList", new TableInfo.Column("commandPreconditionList", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleDueDate", new TableInfo.Column("vehicleDueDate", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("revocationTime", new TableInfo.Column("revocationTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("hardwareType", new TableInfo.Column("hardwareType", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleBrandIcon", new TableInfo.Column("vehicleBrandIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("fuelVolumeMax", new TableInfo.Column("fuelVolumeMax", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("mileageMax", new TableInfo.Column("mileageMax", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("uiDisplayRelation", new TableInfo.Column("uiDisplayRelation", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("taskId", new TableInfo.Column("taskId", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleBrandCode", new TableInfo.Column("vehicleBrandCode", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStudy", new TableInfo.Column("vehicleStudy", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("configMap", new TableInfo.Column("configMap", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleControlTime", new TableInfo.Column("vehicleControlTime", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelPicture", new TableInfo.Column("vehicleModelPicture", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusLowFrequency", new TableInfo.Column("vehicleStatusLowFrequency", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusHighFrequency", new TableInfo.Column("vehicleStatusHighFrequency", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleEndUri", new TableInfo.Column("vehicleEndUri", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("bizType", new TableInfo.Column("bizType", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyGenerateDetail", new TableInfo.Column("keyGenerateDetail", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleDetail = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVehicleDetail = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVehicleDetail = new TableInfo("vehicle_detail", _columnsVehicleDetail, _foreignKeysVehicleDetail, _indicesVehicleDetail);
                final TableInfo _existingVehicleDetail = TableInfo.read(db, "vehicle_detail");
                if (!_infoVehicleDetail.equals(_existingVehicleDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "vehicle_detail(com.quariria.jsbridge.bean.db.VehicleDetailBean).\n"
                            + " Expected:\n" + _infoVehicleDetail + "\n"
                            + " Found:\n" + _existingVehicleDetail);
                }
                // Reached only after all three tables matched; a true result lets the open go
                // ahead with no error message.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "40054aa8029750e4920fcd857591b8f3", "fea2b9b872eba6e38a05f980db0ff814");
        // The builder takes only the context, file name and callback from config, so every open,
        // create and migrate event reaches the delegate above through _openCallback.
        final SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _configuration = builder.build();
        // The factory chosen in config builds the actual SQLite helper, so the open behaviour
        // depends on that factory and not on this class.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_configuration);
        return _helper;
    }

    /**
     * Returns an empty list, so any schema change between versions has to come from migrations
     * registered elsewhere.
     */
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new Migration[0]);
    }

    /**
     * Empty because no auto-migration is declared, so Room needs no spec classes from the caller.
     */
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Tells Room which type converters CommonDao_Impl needs, so a missing converter can be
        // reported when the database is built rather than on first query.
        _typeConvertersMap.put(CommonDao.class, CommonDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public CommonDao localData() {
        // The fast path reads the volatile field without locking once the DAO exists.
        if (_commonDao != null) {
            return _commonDao;
        } else {
            // Locking on this database makes sure that threads racing on the first call build only
            // one CommonDao_Impl.
            synchronized(this) {
                // Checked a second time under the lock because another thread may have created the
                // DAO between the first check and acquiring the lock.
                if(_commonDao == null) {
                    _commonDao = new CommonDao_Impl(this);
                }
                return _commonDao;
            }
        }
    }
}
