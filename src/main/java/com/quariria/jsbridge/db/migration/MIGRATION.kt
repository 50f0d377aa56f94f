/*
 * Room schema migrations for versions 2 through 20, each a Migration object whose migrate runs raw
 * SQL against the database it is handed. When they are registered with Room, it chains them by
 * their start and end versions, so an upgrade from 9 to 12 runs the 9→10, 10→11 and 11→12 steps in
 * that order. Each step assumes the schema the one before it left behind. Most steps add columns
 * with ALTER TABLE, while a few drop tables or rebuild one by copying its rows into a new table.
 */
package com.quariria.jsbridge.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MIGRATION {

    /**
     * Adds a nullable text column, so existing rows get NULL and no default is needed.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE VEHICLE_LIST ADD COLUMN airCondition TEXT")
        }
    }

    /**
     * Runs no SQL; it only gives Room a path from version 3 to 4 and leaves the schema and the
     * rows unchanged.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {

        }
    }
    //keyList新增字段：shareMobile(分享用户手机)，shareUserId(分享用户id)，shareUserNickName(分享用户昵称)，roleId(角色id)
    val MIGRATION_4_5 = object : Migration(4, 5) {
        // SQLite refuses to add a NOT NULL column without a non-null default, which is why
        // shareMobile and shareUserId carry DEFAULT '' while the two nullable columns default to
        // NULL.
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE KEY_LIST ADD COLUMN shareMobile TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE KEY_LIST ADD COLUMN shareUserId TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE KEY_LIST ADD COLUMN shareUserNickName TEXT DEFAULT NULL")
            database.execSQL("ALTER TABLE KEY_LIST ADD COLUMN roleId TEXT DEFAULT NULL")
        }
    }

    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Drops VEHICLE_LIST with all its rows, and the airCondition column added in the 2→3
            // step goes with it; DROP TABLE without IF EXISTS fails if the table is absent.
            database.execSQL("DROP TABLE VEHICLE_LIST")
        }
    }


    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Every device row already present gets an empty string for mainframeVersion,
            // satisfying the NOT NULL rule.
            database.execSQL("ALTER TABLE VEHICLE_DEVICE_LIST ADD COLUMN mainframeVersion TEXT NOT NULL DEFAULT ''")
        }
    }

    //解决判断车辆是否有权限的属性
    val MIGRATION_7_8 = object : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN rangeData TEXT DEFAULT NULL")
        }
    }


    //解决判断车钥匙是否到期的属性
    val MIGRATION_8_9 = object : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rows that existed before version 9 read 0 here, as no value is backfilled.
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN vehicleDueDate INTEGER NOT NULL DEFAULT 0")
        }
    }

    //解决判断车辆是是否注销的属性
    val MIGRATION_9_10 = object : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
           // Every ADD COLUMN in this step is NOT NULL, so each needs its own default; these two
           // defaults are empty strings.
           database.execSQL("ALTER TABLE VEHICLE_DEVICE_LIST ADD COLUMN bleFirmwareBuildNO TEXT NOT NULL DEFAULT ''")
           database.execSQL("ALTER TABLE VEHICLE_DEVICE_LIST ADD COLUMN vehicleIDNO TEXT NOT NULL DEFAULT ''")

           // This column goes to the item table, not the device table the two lines above change.
           database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN revocationTime INTEGER NOT NULL DEFAULT 0")
        }
    }

    val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE VEHICLE_DEVICE_LIST ADD COLUMN smartLock INTEGER NOT NULL DEFAULT 0")
        }
    }


    val MIGRATION_11_12 = object : Migration(11, 12) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Unlike most added integer columns, hardwareType defaults to 1, so every row present
            // before version 12 reads as 1 rather than 0.
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN hardwareType INTEGER NOT NULL DEFAULT 1")
        }
    }



    val MIGRATION_12_13 = object : Migration(12, 13) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The default is the text '0', not the integer 0, because the column is declared TEXT.
            database.execSQL("ALTER TABLE VEHICLE_DEVICE_LIST ADD COLUMN location TEXT NOT NULL DEFAULT '0'")
        }
    }

    val MIGRATION_13_14 = object : Migration(13, 14) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN vehicleBrandIcon TEXT NOT NULL DEFAULT ''")
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN fuelVolumeMax INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN mileageMax INTEGER NOT NULL DEFAULT 0")
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN uiDisplayRelation TEXT NOT NULL DEFAULT ''")
            // SQLite matches table names without regard to case, so these drops hit the same
            // tables the uppercase names in earlier steps refer to.
            database.execSQL("DROP TABLE vehicle_model_list")
            // Drops key_list, the table extended in the 4→5 step, together with the four columns
            // added there and all of its rows.
            database.execSQL("DROP TABLE key_list")
        }
    }

    val MIGRATION_14_15 = object : Migration(14, 15) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Rebuilds vehicle_item_list because SQLite's ALTER TABLE cannot add a primary key;
            // the new table keys rows by sn and leaves out rangeData, so that column and its
            // values are lost.
            database.execSQL("CREATE TABLE vehicle_item_list_Backup (sn TEXT NOT NULL DEFAULT '', startTime INTEGER NOT NULL DEFAULT 0, endTime INTEGER NOT NULL DEFAULT 0, electricCar INTEGER NOT NULL DEFAULT 0, keyStatus INTEGER NOT NULL DEFAULT 0, isFreeze INTEGER NOT NULL DEFAULT 0, isOwner INTEGER NOT NULL DEFAULT 0, userId TEXT NOT NULL DEFAULT '', roleId TEXT NOT NULL DEFAULT '', keyId TEXT, ownerUserMobile TEXT NOT NULL DEFAULT '', transferUserMobile TEXT, vehicleId TEXT NOT NULL DEFAULT '', kpre TEXT NOT NULL DEFAULT '', vehicleName TEXT NOT NULL DEFAULT '', vehicleModelName TEXT NOT NULL DEFAULT '', vehicleModelId TEXT NOT NULL DEFAULT '', vehicleModelIcon TEXT, macAddress TEXT NOT NULL DEFAULT '', vehicleStatusData TEXT NOT NULL DEFAULT '', vehicleCtrlCmdList TEXT NOT NULL DEFAULT '', selected INTEGER NOT NULL DEFAULT 0, airCondition TEXT, needUpdateApp INTEGER DEFAULT 0, needUpdateFirmware INTEGER, currentFirmwareVersion TEXT, latestFirmwareVersion TEXT, latestFirmwareContent TEXT, commandPreconditionList TEXT, vehicleDueDate INTEGER NOT NULL DEFAULT 0 , revocationTime INTEGER NOT NULL DEFAULT 0, hardwareType INTEGER NOT NULL DEFAULT 1, vehicleBrandIcon TEXT NOT NULL DEFAULT '', fuelVolumeMax INTEGER NOT NULL DEFAULT 0, mileageMax INTEGER NOT NULL DEFAULT 0, uiDisplayRelation TEXT NOT NULL DEFAULT '', PRIMARY KEY (sn))")
            // INSERT without a column list fills columns by position, so this SELECT order must
            // match the CREATE order exactly; a NULL in a NOT NULL column such as roleId, or two
            // rows with the same sn, makes the statement fail.
            database.execSQL("INSERT INTO vehicle_item_list_Backup SELECT sn, startTime, endTime, electricCar, keyStatus, isFreeze, isOwner, userId, roleId, keyId, ownerUserMobile, transferUserMobile, vehicleId, kpre, vehicleName, vehicleModelName, vehicleModelId, vehicleModelIcon, macAddress, vehicleStatusData, vehicleCtrlCmdList, selected, airCondition, needUpdateApp, needUpdateFirmware, currentFirmwareVersion, latestFirmwareVersion, latestFirmwareContent, commandPreconditionList, vehicleDueDate, revocationTime, hardwareType, vehicleBrandIcon, fuelVolumeMax, mileageMax, uiDisplayRelation FROM vehicle_item_list")
            // The original must be dropped before the rename so the backup can take its name.
            database.execSQL("DROP TABLE vehicle_item_list")
            database.execSQL("ALTER TABLE vehicle_item_list_Backup RENAME to vehicle_item_list")
        }
    }

    val MIGRATION_15_16 = object : Migration(15, 16) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Drops user_info with its rows and fails if that table does not exist.
            database.execSQL("DROP TABLE user_info")
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN taskId INTEGER NOT NULL DEFAULT 0")
        }
    }

    val MIGRATION_16_17 = object : Migration(16, 17) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE VEHICLE_ITEM_LIST ADD COLUMN vehicleBrandCode TEXT NOT NULL DEFAULT ''")
        }
    }

    val MIGRATION_17_18 = object : Migration(17, 18) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // The table is dropped without copying its rows, so the two tables created below start
            // empty.
            database.execSQL("DROP TABLE vehicle_item_list")

            database.execSQL("CREATE TABLE vehicle_list (sn TEXT NOT NULL DEFAULT '', vin TEXT DEFAULT '',  roleId TEXT NOT NULL DEFAULT '', vehicleName TEXT NOT NULL DEFAULT '', userId TEXT NOT NULL DEFAULT '', vehicleModelName TEXT NOT NULL DEFAULT '', vehicleModelId TEXT NOT NULL DEFAULT '',  vehicleModelIcon TEXT NOT NULL DEFAULT '',  vehicleBrandCode TEXT NOT NULL DEFAULT '',  vehicleBrandIcon TEXT NOT NULL DEFAULT '', needUpdateFirmware INTEGER NOT NULL DEFAULT 0, keyStatus INTEGER NOT NULL DEFAULT 0, isOwner INTEGER NOT NULL DEFAULT 0, isFreeze INTEGER NOT NULL DEFAULT 0, selected INTEGER DEFAULT 0, PRIMARY KEY (sn))")
            // vehicle_detail repeats most of the list columns and adds the per-vehicle detail
            // fields; both tables key rows by sn.
            database.execSQL("CREATE TABLE vehicle_detail (sn TEXT NOT NULL DEFAULT '', vin TEXT DEFAULT '', startTime INTEGER NOT NULL DEFAULT 0, endTime INTEGER NOT NULL DEFAULT 0, electricCar INTEGER NOT NULL DEFAULT 0, keyStatus INTEGER NOT NULL DEFAULT 0, isFreeze INTEGER NOT NULL DEFAULT 0, isOwner INTEGER NOT NULL DEFAULT 0, userId TEXT NOT NULL DEFAULT '', roleId TEXT NOT NULL DEFAULT '', keyId TEXT DEFAULT '', ownerUserMobile TEXT NOT NULL DEFAULT '', transferUserMobile TEXT DEFAULT '', kpre TEXT NOT NULL DEFAULT '', vehicleName TEXT NOT NULL DEFAULT '', vehicleModelName TEXT NOT NULL DEFAULT '', vehicleModelId TEXT NOT NULL DEFAULT '', vehicleModelIcon TEXT DEFAULT '', macAddress TEXT NOT NULL DEFAULT '', vehicleStatusData TEXT NOT NULL DEFAULT '', vehicleCtrlCmdList TEXT DEFAULT '', selected INTEGER NOT NULL DEFAULT 0, airCondition TEXT DEFAULT null, needUpdateAPP INTEGER DEFAULT 0, needUpdateFirmware INTEGER DEFAULT 0, currentFirmwareVersion TEXT DEFAULT '', latestFirmwareVersion TEXT DEFAULT '', latestFirmwareContent TEXT DEFAULT '', commandPreconditionList TEXT DEFAULT '', vehicleDueDate INTEGER NOT NULL DEFAULT 0, revocationTime INTEGER NOT NULL DEFAULT 0, hardwareType INTEGER NOT NULL DEFAULT 1, vehicleBrandIcon TEXT NOT NULL DEFAULT '', fuelVolumeMax INTEGER NOT NULL DEFAULT 0, mileageMax INTEGER  DEFAULT 0,uiDisplayRelation TEXT NOT NULL DEFAULT '', taskId INTEGER DEFAULT 0, vehicleBrandCode TEXT NOT NULL DEFAULT '', vehicleStudy TEXT  DEFAULT null, configMap TEXT DEFAULT '', vehicleControlTime TEXT DEFAULT '', vehicleModelPicture TEXT DEFAULT '', PRIMARY KEY (sn))")
        }
    }

    val MIGRATION_18_19 = object : Migration(18, 19) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //车况数据低频、高频请求字段
            database.execSQL("ALTER TABLE vehicle_detail ADD COLUMN vehicleStatusLowFrequency TEXT DEFAULT ''")
            database.execSQL("ALTER TABLE vehicle_detail ADD COLUMN vehicleStatusHighFrequency TEXT DEFAULT ''")
            // vehicleEndUri is added in the same step; all three columns stay nullable, so the
            // empty-string default applies only where no value is given.
            database.execSQL("ALTER TABLE vehicle_detail ADD COLUMN vehicleEndUri TEXT DEFAULT ''")
        }
    }

    val MIGRATION_19_20 = object : Migration(19, 20) {
        override fun migrate(database: SupportSQLiteDatabase) {
            //车型标识，默认0
            database.execSQL("ALTER TABLE vehicle_detail ADD COLUMN bizType INTEGER NOT NULL DEFAULT 0")
            //车联钥匙生成详情
            database.execSQL("ALTER TABLE vehicle_detail ADD COLUMN keyGenerateDetail TEXT  DEFAULT null")
        }
    }


}
