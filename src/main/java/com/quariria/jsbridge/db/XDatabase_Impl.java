package com.quariria.jsbridge.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.i_2;
import androidx.room.l;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.r.c_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class XDatabase_Impl extends XDatabase {
    private volatile CommonDao _commonDao;

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread, which keeps this blocking clear-and-vacuum off the
        // UI thread.
        assertNotMainThread();
        final d.s.a.b _db = getOpenHelper().getWritableDatabase();
        try {
            // All three DELETEs share one transaction. Without setTransactionSuccessful being
            // reached, endTransaction rolls them back, so the tables are cleared together or not
            // at all.
            beginTransaction();
            _db.o("DELETE FROM `vehicle_device_list`");
            _db.o("DELETE FROM `vehicle_list`");
            _db.o("DELETE FROM `vehicle_detail`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // This runs after endTransaction so the deletes are already committed before the
            // checkpoint and VACUUM. SQLite rejects VACUUM inside an open transaction, so it
            // cannot move into the try block.
            _db.A("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.D()) {
                _db.o("VACUUM");
            }
        }
    }

    @Override
    public i_2 createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These three names are the tables created in createAllTables. A new table has to be
        // listed here as well as in the DDL, drop and delete statements. Both maps are empty
        // because there are no shadow tables or views.
        return new i_2(this, _shadowTablesMap, _viewTables, "vehicle_device_list","vehicle_list","vehicle_detail");
    }

    @Override
    public d.s.a.c_2 createOpenHelper(final androidx.room.c_2 config) {
        final l _openCallback = new l(config, new l.a(20) {
            @Override
            public void dropAllTables(d.s.a.b db) {
                // IF EXISTS lets this run on a database where some of the tables were never
                // created.
                db.o("DROP TABLE IF EXISTS `vehicle_device_list`");
                db.o("DROP TABLE IF EXISTS `vehicle_list`");
                db.o("DROP TABLE IF EXISTS `vehicle_detail`");
                final List<? extends RoomDatabase.b> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    // Each registered callback must be non-null, or requireNonNull throws
                    // NullPointerException partway through the drop. The tables above are already
                    // gone by then.
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onCreate(d.s.a.b db) {
                final List<? extends RoomDatabase.b> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onOpen(d.s.a.b db) {
                // mDatabase is set before the invalidation tracker is initialised with the same
                // db, and before any callback runs.
                XDatabase_Impl.this.mDatabase = db;
                XDatabase_Impl.this.internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.b> _callbacks = XDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(_callbacks.get(_i));
                    }
                }
            }

            @Override
            public void onPreMigrate(d.s.a.b db) {
                // Drop leftover FTS content sync triggers before migrating
                final ArrayList<String> _triggers = new ArrayList<>();
                // All trigger names are read and the cursor is closed before anything is dropped,
                // so sqlite_master is never changed while it is still being read.
                final Cursor _cursor = db.A("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                        _triggers.add(_cursor.getString(0));
                    }
                } finally {
                    _cursor.close();
                }
                for (String _trigger : _triggers) {
                    // Only triggers with this prefix are dropped; other triggers in the schema are
                    // left in place.
                    if (_trigger.startsWith("room_fts_content_sync_")) {
                        db.o("DROP TRIGGER IF EXISTS " + _trigger);
                    }
                }
            }

            @Override
            public void createAllTables(d.s.a.b db) {
                // Each CREATE uses IF NOT EXISTS, so running it against a database that already
                // has the table leaves it untouched. The column list must match onValidateSchema
                // column for column.
                db.o("CREATE TABLE IF NOT EXISTS `vehicle_device_list` (`sn` TEXT NOT NULL, `cipherSuiteCode` INTEGER NOT NULL, `hardwareVersion` TEXT NOT NULL, `bleFirmwareVersion` TEXT NOT NULL, `mainframeVersion` TEXT NOT NULL, `bleFirmwareBuildNO` TEXT NOT NULL, `vehicleIDNO` TEXT NOT NULL, `smartLock` INTEGER NOT NULL, `location` TEXT NOT NULL, PRIMARY KEY(`sn`))");
                db.o("CREATE TABLE IF NOT EXISTS `vehicle_list` (`sn` TEXT NOT NULL, `vin` TEXT, `roleId` TEXT NOT NULL, `vehicleName` TEXT NOT NULL, `userId` TEXT NOT NULL, `vehicleModelName` TEXT NOT NULL, `vehicleModelId` TEXT NOT NULL, `vehicleModelIcon` TEXT NOT NULL, `vehicleBrandCode` TEXT NOT NULL, `vehicleBrandIcon` TEXT NOT NULL, `needUpdateFirmware` INTEGER NOT NULL, `keyStatus` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `isFreeze` INTEGER NOT NULL, `selected` INTEGER, PRIMARY KEY(`sn`))");
                db.o("CREATE TABLE IF NOT EXISTS `vehicle_detail` (`sn` TEXT NOT NULL, `vin` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `electricCar` INTEGER NOT NULL, `keyStatus` INTEGER NOT NULL, `keyId` TEXT, `isFreeze` INTEGER NOT NULL, `isOwner` INTEGER NOT NULL, `userId` TEXT NOT NULL, `roleId` TEXT NOT NULL, `ownerUserMobile` TEXT NOT NULL, `transferUserMobile` TEXT, `kpre` TEXT NOT NULL, `vehicleName` TEXT NOT NULL, `vehicleModelName` TEXT NOT NULL, `vehicleModelId` TEXT NOT NULL, `vehicleModelIcon` TEXT, `macAddress` TEXT NOT NULL, `vehicleStatusData` TEXT NOT NULL, `vehicleCtrlCmdList` TEXT, `selected` INTEGER NOT NULL, `airCondition` TEXT, `needUpdateAPP` INTEGER, `needUpdateFirmware` INTEGER, `currentFirmwareVersion` TEXT, `latestFirmwareVersion` TEXT, `latestFirmwareContent` TEXT, `commandPreconditionList` TEXT, `vehicleDueDate` INTEGER NOT NULL, `revocationTime` INTEGER NOT NULL, `hardwareType` INTEGER NOT NULL, `vehicleBrandIcon` TEXT NOT NULL, `fuelVolumeMax` INTEGER NOT NULL, `mileageMax` INTEGER, `uiDisplayRelation` TEXT NOT NULL, `taskId` INTEGER, `vehicleBrandCode` TEXT NOT NULL, `vehicleStudy` TEXT, `configMap` TEXT, `vehicleControlTime` TEXT, `vehicleModelPicture` TEXT, `vehicleStatusLowFrequency` TEXT, `vehicleStatusHighFrequency` TEXT, `vehicleEndUri` TEXT, `bizType` INTEGER NOT NULL, `keyGenerateDetail` TEXT, PRIMARY KEY(`sn`))");
                db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must stay equal to the first hash passed with the open callback below.
                // The same value appears there, and changing one without the other makes the
                // stored identity disagree with the expected one.
                db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40054aa8029750e4920fcd857591b8f3')");
            }

            @Override
            public void onPostMigrate(d.s.a.b db) {
            }

            @Override
            public l.b onValidateSchema(d.s.a.b db) {
                // The capacity 9 is the column count of vehicle_device_list. The third argument is
                // true exactly where the DDL says NOT NULL, and the fourth is 1 only for sn, the
                // PRIMARY KEY column.
                final HashMap<String, c_2.a> _columnsVehicleDeviceList = new HashMap<String, c_2.a>(9);
                _columnsVehicleDeviceList.put("sn", new c_2.a("sn", "TEXT", true, 1, null, 1));
                _columnsVehicleDeviceList.put("cipherSuiteCode", new c_2.a("cipherSuiteCode", "INTEGER", true, 0, null, 1));
                _columnsVehicleDeviceList.put("hardwareVersion", new c_2.a("hardwareVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("bleFirmwareVersion", new c_2.a("bleFirmwareVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("mainframeVersion", new c_2.a("mainframeVersion", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("bleFirmwareBuildNO", new c_2.a("bleFirmwareBuildNO", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("vehicleIDNO", new c_2.a("vehicleIDNO", "TEXT", true, 0, null, 1));
                _columnsVehicleDeviceList.put("smartLock", new c_2.a("smartLock", "INTEGER", true, 0, null, 1));
                _columnsVehicleDeviceList.put("location", new c_2.a("location", "TEXT", true, 0, null, 1));
                final HashSet<c_2.b> _foreignKeysVehicleDeviceList = new HashSet<c_2.b>(0);
                final HashSet<c_2.d_2> _indicesVehicleDeviceList = new HashSet<c_2.d_2>(0);
                final c_2 _infoVehicleDeviceList = new c_2("vehicle_device_list", _columnsVehicleDeviceList, _foreignKeysVehicleDeviceList, _indicesVehicleDeviceList);
                final c_2 _existingVehicleDeviceList = c_2.a(db, "vehicle_device_list");
                // Validation stops at the first table that differs from the expected shape. Later
                // tables go unchecked, and the message names the table, its bean class, and both
                // shapes.
                if (!_infoVehicleDeviceList.equals(_existingVehicleDeviceList)) {
                    return new l.b(false, "vehicle_device_list(com.quariria.jsbridge.bean.db.VehicleDeviceBean).\n"
                            + " Expected:\n" + _infoVehicleDeviceList + "\n"
                            + " Found:\n" + _existingVehicleDeviceList);
                }
                // There are 15 columns. vin and selected are the only nullable ones, matching the
                // columns without NOT NULL in the vehicle_list DDL.
                final HashMap<String, c_2.a> _columnsVehicleList = new HashMap<String, c_2.a>(15);
                _columnsVehicleList.put("sn", new c_2.a("sn", "TEXT", true, 1, null, 1));
                _columnsVehicleList.put("vin", new c_2.a("vin", "TEXT", false, 0, null, 1));
                _columnsVehicleList.put("roleId", new c_2.a("roleId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleName", new c_2.a("vehicleName", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("userId", new c_2.a("userId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelName", new c_2.a("vehicleModelName", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelId", new c_2.a("vehicleModelId", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleModelIcon", new c_2.a("vehicleModelIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleBrandCode", new c_2.a("vehicleBrandCode", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("vehicleBrandIcon", new c_2.a("vehicleBrandIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleList.put("needUpdateFirmware", new c_2.a("needUpdateFirmware", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("keyStatus", new c_2.a("keyStatus", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("isOwner", new c_2.a("isOwner", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("isFreeze", new c_2.a("isFreeze", "INTEGER", true, 0, null, 1));
                _columnsVehicleList.put("selected", new c_2.a("selected", "INTEGER", false, 0, null, 1));
                final HashSet<c_2.b> _foreignKeysVehicleList = new HashSet<c_2.b>(0);
                final HashSet<c_2.d_2> _indicesVehicleList = new HashSet<c_2.d_2>(0);
                final c_2 _infoVehicleList = new c_2("vehicle_list", _columnsVehicleList, _foreignKeysVehicleList, _indicesVehicleList);
                final c_2 _existingVehicleList = c_2.a(db, "vehicle_list");
                if (!_infoVehicleList.equals(_existingVehicleList)) {
                    return new l.b(false, "vehicle_list(com.quariria.jsbridge.bean.db.VehicleListBean).\n"
                            + " Expected:\n" + _infoVehicleList + "\n"
                            + " Found:\n" + _existingVehicleList);
                }
                // There are 47 columns. selected is NOT NULL here but nullable in vehicle_list,
                // and each table must match its own DDL.
                final HashMap<String, c_2.a> _columnsVehicleDetail = new HashMap<String, c_2.a>(47);
                _columnsVehicleDetail.put("sn", new c_2.a("sn", "TEXT", true, 1, null, 1));
                _columnsVehicleDetail.put("vin", new c_2.a("vin", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("startTime", new c_2.a("startTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("endTime", new c_2.a("endTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("electricCar", new c_2.a("electricCar", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyStatus", new c_2.a("keyStatus", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyId", new c_2.a("keyId", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("isFreeze", new c_2.a("isFreeze", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("isOwner", new c_2.a("isOwner", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("userId", new c_2.a("userId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("roleId", new c_2.a("roleId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("ownerUserMobile", new c_2.a("ownerUserMobile", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("transferUserMobile", new c_2.a("transferUserMobile", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("kpre", new c_2.a("kpre", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleName", new c_2.a("vehicleName", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelName", new c_2.a("vehicleModelName", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelId", new c_2.a("vehicleModelId", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelIcon", new c_2.a("vehicleModelIcon", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("macAddress", new c_2.a("macAddress", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusData", new c_2.a("vehicleStatusData", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleCtrlCmdList", new c_2.a("vehicleCtrlCmdList", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("selected", new c_2.a("selected", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("airCondition", new c_2.a("airCondition", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("needUpdateAPP", new c_2.a("needUpdateAPP", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("needUpdateFirmware", new c_2.a("needUpdateFirmware", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("currentFirmwareVersion", new c_2.a("currentFirmwareVersion", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("latestFirmwareVersion", new c_2.a("latestFirmwareVersion", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("latestFirmwareContent", new c_2.a("latestFirmwareContent", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("commandPreconditionList", new c_2.a("commandPreconditionList", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleDueDate", new c_2.a("vehicleDueDate", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("revocationTime", new c_2.a("revocationTime", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("hardwareType", new c_2.a("hardwareType", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleBrandIcon", new c_2.a("vehicleBrandIcon", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("fuelVolumeMax", new c_2.a("fuelVolumeMax", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("mileageMax", new c_2.a("mileageMax", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("uiDisplayRelation", new c_2.a("uiDisplayRelation", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("taskId", new c_2.a("taskId", "INTEGER", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleBrandCode", new c_2.a("vehicleBrandCode", "TEXT", true, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStudy", new c_2.a("vehicleStudy", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("configMap", new c_2.a("configMap", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleControlTime", new c_2.a("vehicleControlTime", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleModelPicture", new c_2.a("vehicleModelPicture", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusLowFrequency", new c_2.a("vehicleStatusLowFrequency", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleStatusHighFrequency", new c_2.a("vehicleStatusHighFrequency", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("vehicleEndUri", new c_2.a("vehicleEndUri", "TEXT", false, 0, null, 1));
                _columnsVehicleDetail.put("bizType", new c_2.a("bizType", "INTEGER", true, 0, null, 1));
                _columnsVehicleDetail.put("keyGenerateDetail", new c_2.a("keyGenerateDetail", "TEXT", false, 0, null, 1));
                final HashSet<c_2.b> _foreignKeysVehicleDetail = new HashSet<c_2.b>(0);
                final HashSet<c_2.d_2> _indicesVehicleDetail = new HashSet<c_2.d_2>(0);
                final c_2 _infoVehicleDetail = new c_2("vehicle_detail", _columnsVehicleDetail, _foreignKeysVehicleDetail, _indicesVehicleDetail);
                final c_2 _existingVehicleDetail = c_2.a(db, "vehicle_detail");
                if (!_infoVehicleDetail.equals(_existingVehicleDetail)) {
                    return new l.b(false, "vehicle_detail(com.quariria.jsbridge.bean.db.VehicleDetailBean).\n"
                            + " Expected:\n" + _infoVehicleDetail + "\n"
                            + " Found:\n" + _existingVehicleDetail);
                }
                // This point is reached only when all three tables match their expected shape.
                return new l.b(true, null);
            }
        }, "40054aa8029750e4920fcd857591b8f3", "fea2b9b872eba6e38a05f980db0ff814");
        final d.s.a.c_2.b.a builder = d.s.a.c_2.b.a(config.b);
        builder.c(config.c);
        builder.b(_openCallback);
        final d.s.a.c_2.b _configuration = builder.a();
        final d.s.a.c_2 _helper = config.a.a(_configuration);
        return _helper;
    }

    public List<androidx.room.q.a> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // There are no auto-migrations, so this is an empty fixed-size list; add() on it throws.
        return Arrays.asList(new androidx.room.q.a[0]);
    }

    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // This is a new, empty, mutable set on every call.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // CommonDao is the only DAO, so it is the only key; its converter list comes from
        // CommonDao_Impl.
        _typeConvertersMap.put(CommonDao.class, CommonDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public CommonDao localData() {
        // Double-checked locking: the volatile field makes a DAO created by one thread visible to
        // others. The second null check inside the lock keeps two threads from each building a
        // CommonDao_Impl.
        if (_commonDao != null) {
            return _commonDao;
        } else {
            synchronized(this) {
                if(_commonDao == null) {
                    _commonDao = new CommonDao_Impl(this);
                }
                return _commonDao;
            }
        }
    }
}
