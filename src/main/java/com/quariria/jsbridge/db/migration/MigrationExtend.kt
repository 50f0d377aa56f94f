/*
 * Rebuilds vehicle_item_list to add an autoincrementing uid primary key and a customRangeData
 * column while keeping the existing rows. The old table is renamed, a new one is created under the
 * original name, the rows are copied column by column, and the renamed table is dropped. The steps
 * must run in this order: the new table needs the freed name, and the copy needs the old data
 * still in place. It is an extension on MIGRATION, so a Migration can call it with the database it
 * receives.
 */
package com.quariria.jsbridge.db.migration

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The old table must hold every copied column, including rangeData, vehicleDueDate and
 * revocationTime; otherwise the SELECT fails after the rename has already run.
 */
fun MIGRATION.migrationVehicleItemList(database: SupportSQLiteDatabase){
    //重建vehicle_item_list，新增字段uid、customRangeData
    database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST RENAME TO __temp__vehicle_item_list")
    // sn is no longer the key, so several rows may share it, and AUTOINCREMENT keeps the uids of
    // deleted rows from being reused; vehicleCtrlCmdList is NOT NULL with no default, so an old
    // row holding NULL there makes the copy fail.
    database.execSQL("CREATE TABLE vehicle_item_list(" +
            "uid INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
            "sn TEXT NOT NULL DEFAULT '', " +
            "startTime INTEGER NOT NULL DEFAULT 0," +
            "endTime INTEGER NOT NULL DEFAULT 0,"+
            "electricCar INTEGER NOT NULL DEFAULT 0," +
            "keyStatus INTEGER NOT NULL DEFAULT 0," +
            "isFreeze INTEGER NOT NULL DEFAULT 0," +
            "isOwner INTEGER NOT NULL DEFAULT 0," +
            "userId TEXT NOT NULL DEFAULT ''," +
            " roleId TEXT NOT NULL DEFAULT ''," +
            " keyId TEXT DEFAULT NULL," +
            "ownerUserMobile TEXT NOT NULL DEFAULT ''," +
            " transferUserMobile TEXT DEFAULT NULL," +
            "vehicleId TEXT NOT NULL DEFAULT ''," +
            " kpre TEXT NOT NULL DEFAULT ''," +
            " vehicleName TEXT NOT NULL DEFAULT ''," +
            " vehicleModelName TEXT NOT NULL DEFAULT ''," +
            " vehicleModelId TEXT NOT NULL DEFAULT ''," +
            " vehicleModelIcon TEXT DEFAULT NULL," +
            "macAddress TEXT NOT NULL DEFAULT ''," +
            "vehicleStatusData TEXT NOT NULL DEFAULT ''," +
            "vehicleCtrlCmdList TEXT NOT NULL , " +
            "selected INTEGER NOT NULL DEFAULT 0," +
            "airCondition TEXT DEFAULT NULL," +
            "needUpdateApp INTEGER DEFAULT NULL, " +
            "needUpdateFirmware INTEGER DEFAULT NULL," +
            "currentFirmwareVersion TEXT DEFAULT NULL," +
            "latestFirmwareVersion TEXT DEFAULT NULL," +
            "latestFirmwareContent TEXT DEFAULT NULL," +
            "commandPreconditionList TEXT DEFAULT NULL," +
            "rangeData TEXT DEFAULT NULL," +
            "vehicleDueDate INTEGER NOT NULL DEFAULT 0," +
            "revocationTime INTEGER NOT NULL DEFAULT 0," +
            "customRangeData TEXT DEFAULT NULL" +//自定义权限数组
            ");")
    // uid and customRangeData are left out of the column list, so each copied row gets a new uid
    // assigned by SQLite and NULL for customRangeData; because both sides name their 32 columns,
    // only their order relative to each other matters.
    database.execSQL("INSERT INTO vehicle_item_list " +
            "(sn," +
            "startTime," +
            "endTime," +
            "electricCar," +
            "keyStatus," +
            "isFreeze," +
            "isOwner," +
            "userId," +
            "roleId," +
            "keyId," +
            "ownerUserMobile," +
            "transferUserMobile," +
            "vehicleId," +
            "kpre," +
            "vehicleName," +
            "vehicleModelName," +
            "vehicleModelId," +
            "vehicleModelIcon," +
            "macAddress," +
            "vehicleStatusData," +
            "vehicleCtrlCmdList," +
            "selected," +
            "airCondition," +
            "needUpdateApp," +
            "needUpdateFirmware," +
            "currentFirmwareVersion," +
            "latestFirmwareVersion," +
            "latestFirmwareContent," +
            "commandPreconditionList," +
            "rangeData," +
            "vehicleDueDate," +
            "revocationTime) SELECT " +
            "sn," +
            "startTime," +
            "endTime," +
            "electricCar," +
            "keyStatus," +
            "isFreeze," +
            "isOwner," +
            "userId," +
            "roleId," +
            "keyId," +
            "ownerUserMobile," +
            "transferUserMobile," +
            "vehicleId," +
            "kpre," +
            "vehicleName," +
            "vehicleModelName," +
            "vehicleModelId," +
            "vehicleModelIcon," +
            "macAddress," +
            "vehicleStatusData," +
            "vehicleCtrlCmdList," +
            "selected," +
            "airCondition," +
            "needUpdateApp," +
            "needUpdateFirmware," +
            "currentFirmwareVersion," +
            "latestFirmwareVersion," +
            "latestFirmwareContent," +
            "commandPreconditionList," +
            "rangeData," +
            "vehicleDueDate," +
            "revocationTime FROM __temp__vehicle_item_list"
    )
    // The old table is dropped only after the copy, so its rows are already in the new table.
    database.execSQL("DROP TABLE __temp__vehicle_item_list")

}
