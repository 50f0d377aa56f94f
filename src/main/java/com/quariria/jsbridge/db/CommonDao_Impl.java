package com.quariria.jsbridge.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.quariria.jsbridge.bean.aircondition.AirConditionBean;
import com.quariria.jsbridge.bean.command.VehicleEndUriBean;
import com.quariria.jsbridge.bean.db.KeyGenerateDetailBean;
import com.quariria.jsbridge.bean.db.VehicleDetailBean;
import com.quariria.jsbridge.bean.db.VehicleDeviceBean;
import com.quariria.jsbridge.bean.db.VehicleListBean;
import com.quariria.jsbridge.bean.db.VehicleStudyBean;
import com.quariria.jsbridge.bean.net.response.VehicleSettingConfigMapBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Final implementation of CommonDao over a single RoomDatabase. Unchecked and deprecation warnings
 * are suppressed for the whole class, which covers the generic Room adapter types and the Kotlin
 * Continuation and Function1 interop used throughout. Every public method either returns a Kotlin
 * suspend result through its Continuation parameter or blocks on the caller's thread. A maintainer
 * should treat the SQL strings, the bind indexes and the positional constructor calls as one
 * contract that must change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDao_Impl implements CommonDao {
    // The single database that every adapter, shared statement and query in this class runs
    // against. It is assigned once in the constructor and never replaced. Because of that, every
    // beginTransaction below opens on the same instance, and on Android each one nests inside any
    // transaction the calling thread already holds. A nested transaction that ends without being
    // marked successful makes the whole outer transaction roll back.
    private final RoomDatabase __db;

    // Writes VehicleListBean rows with INSERT OR REPLACE. When a bean conflicts with an existing
    // row on a primary or unique key, SQLite deletes the old row and inserts the new one instead
    // of failing. insertVehicleList is the only method that uses it, and it passes a whole list of
    // beans.
    private final EntityInsertionAdapter<VehicleListBean> __insertionAdapterOfVehicleListBean;

    // Replace-on-conflict writer for vehicle_detail. insertVehicle passes it one bean and
    // insertVehicleDetail passes it a list, so both paths bind the 47 columns in exactly the same
    // way. Any change to the detail columns has to be made here, in the update adapter and in all
    // three detail readers.
    private final EntityInsertionAdapter<VehicleDetailBean> __insertionAdapterOfVehicleDetailBean;

    // Insert-or-replace writer for vehicle_device_list. Only insertVehicleDevice uses it. Writing
    // a device bean whose key matches a stored row overwrites that row completely, so fields left
    // null in the new bean become NULL in the table.
    private final EntityInsertionAdapter<VehicleDeviceBean> __insertionAdapterOfVehicleDeviceBean;

    // Deletes vehicle_detail rows that match only on sn. Every other field of the bean passed in
    // is ignored, userId included. deleteVehicle(VehicleDetailBean[]) uses it, which makes it
    // broader than the sn-and-userId shared statement used by deleteVehicle(String, String).
    private final EntityDeletionOrUpdateAdapter<VehicleDetailBean> __deletionAdapterOfVehicleDetailBean;

    // sn-only delete for vehicle_list, used by deleteVehicleList(VehicleListBean[]). Unlike
    // __preparedStmtOfDeleteVehicleList, it does not check userId. It therefore removes every
    // vehicle_list row holding that sn, whichever user the row was stored for.
    private final EntityDeletionOrUpdateAdapter<VehicleListBean> __deletionAdapterOfVehicleListBean;

    // Rewrites every column of the vehicle_detail row whose sn equals the bean's sn, using REPLACE
    // conflict handling. updateVehicle uses it. When no row has that sn, the statement changes
    // nothing and raises no error.
    private final EntityDeletionOrUpdateAdapter<VehicleDetailBean> __updateAdapterOfVehicleDetailBean;

    // Rewrites all nine columns of the vehicle_device_list row matched by sn, and aborts on a
    // constraint conflict instead of replacing. updateVehicleDevice is its only user.
    private final EntityDeletionOrUpdateAdapter<VehicleDeviceBean> __updateAdapterOfVehicleDeviceBean;

    // Unconditional DELETE of every vehicle_list row, used by deleteVehicleListAll. A
    // SharedSQLiteStatement compiles its SQL the first time it is acquired and lends that compiled
    // statement out again afterwards. It creates a separate statement only while the cached one is
    // still held by another caller, so each acquire must be matched by a release.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleListAll;

    // Empties vehicle_detail for all users. It has no parameters, so deleteVehicleDetailAll can
    // execute it straight after acquiring it, with no binding step.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleDetailAll;

    // Deletes vehicle_detail rows only where both sn and userId match. Parameter 1 is sn and
    // parameter 2 is userId, whatever order the calling method's arguments come in.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicle;

    // The vehicle_list counterpart of the per-user detail delete. It uses the same parameter
    // order, sn first and userId second, and deleteVehicleList(String, String) binds to it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleList;

    // Empties the device table. The table name is written in upper case, and SQLite resolves it to
    // vehicle_device_list because table names are not case-sensitive.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleDeviceAll;

    // Removes device rows for one sn and has no userId condition. This matches the device table,
    // whose inserted columns include no userId at all.
    private final SharedSQLiteStatement __preparedStmtOfDeleteVehicleDevice;

    // One converter instance shared by every bind and read path in this class. It turns
    // list-valued and bean-valued fields into strings for storage and back again. Rows written
    // earlier are decoded by this same instance's json methods, so the text any ToJson method
    // produces must stay readable by its matching reverse method.
    private final VehicleItemTypeConverters __vehicleItemTypeConverters = new VehicleItemTypeConverters();

    // Builds every adapter and shared statement eagerly from the database it is given, but
    // compiles no SQL yet. Each createQuery string is compiled only when its adapter or statement
    // is first used. In every adapter, the placeholder order in the SQL must match the bind
    // indexes in the paired bind method exactly.
    public CommonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Adapter that binds one VehicleListBean to the 15 placeholders of the vehicle_list
        // insert. When given a list, Room's insert binds and executes this once per element.
        this.__insertionAdapterOfVehicleListBean = new EntityInsertionAdapter<VehicleListBean>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the meaning of bind indexes 1 to 15 below. For
                // example, index 4 is vehicleName and index 15 is selected. Adding a column means
                // extending this list, adding a placeholder and binding the new value at the
                // matching index.
                return "INSERT OR REPLACE INTO `vehicle_list` (`sn`,`vin`,`roleId`,`vehicleName`,`userId`,`vehicleModelName`,`vehicleModelId`,`vehicleModelIcon`,`vehicleBrandCode`,`vehicleBrandIcon`,`needUpdateFirmware`,`keyStatus`,`isOwner`,`isFreeze`,`selected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Called by Room with the compiled insert statement before each execution. String
            // getters that return null bind SQL NULL explicitly. Primitive ints are bound
            // directly, and booleans are first mapped to 1 or 0.
            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleListBean value) {
                // sn may be bound as NULL here. A row stored with a NULL sn can never be found
                // later by this class's "sn = ?" deletes, updates or queries, because SQL treats
                // NULL as unequal to every value, NULL included.
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
                if (value.getVin() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVin());
                }
                if (value.getRoleId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRoleId());
                }
                if (value.getVehicleName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVehicleName());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUserId());
                }
                if (value.getVehicleModelName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getVehicleModelName());
                }
                if (value.getVehicleModelId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVehicleModelId());
                }
                if (value.getVehicleModelIcon() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getVehicleModelIcon());
                }
                if (value.getVehicleBrandCode() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getVehicleBrandCode());
                }
                if (value.getVehicleBrandIcon() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVehicleBrandIcon());
                }
                // In vehicle_list, needUpdateFirmware is a primitive boolean, so it is always
                // stored as 1 or 0 and never as NULL. For example, true binds 1 at index 11.
                final int _tmp;
                _tmp = value.getNeedUpdateFirmware() ? 1 : 0;
                stmt.bindLong(11, _tmp);
                // keyStatus, isOwner and isFreeze are plain ints stored exactly as given. Despite
                // their names, isOwner and isFreeze are not converted to booleans, so a value such
                // as 2 survives a store-and-read round trip unchanged.
                stmt.bindLong(12, value.getKeyStatus());
                stmt.bindLong(13, value.isOwner());
                stmt.bindLong(14, value.isFreeze());
                // In this entity, selected is a nullable Boolean that keeps three states: null
                // binds SQL NULL, true binds 1 and false binds 0. The vehicle_list readers restore
                // null from NULL, so the three-way distinction survives storage.
                final Integer _tmp_1;
                if (value.getSelected() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getSelected() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp_1);
                }
            }
        };
        // Writer for vehicle_detail that binds all 47 fields of VehicleDetailBean. The update
        // adapter repeats this same binding and adds a 48th parameter for its WHERE clause. Every
        // column change therefore has to be made in both places and in each cursor mapping.
        this.__insertionAdapterOfVehicleDetailBean = new EntityInsertionAdapter<VehicleDetailBean>(__db) {
            @Override
            public String createQuery() {
                // 47 columns and 47 placeholders. Bind index n below refers to the nth column
                // named here. For example, index 21 is vehicleCtrlCmdList, index 34 is
                // fuelVolumeMax and index 47 is keyGenerateDetail.
                return "INSERT OR REPLACE INTO `vehicle_detail` (`sn`,`vin`,`startTime`,`endTime`,`electricCar`,`keyStatus`,`keyId`,`isFreeze`,`isOwner`,`userId`,`roleId`,`ownerUserMobile`,`transferUserMobile`,`kpre`,`vehicleName`,`vehicleModelName`,`vehicleModelId`,`vehicleModelIcon`,`macAddress`,`vehicleStatusData`,`vehicleCtrlCmdList`,`selected`,`airCondition`,`needUpdateAPP`,`needUpdateFirmware`,`currentFirmwareVersion`,`latestFirmwareVersion`,`latestFirmwareContent`,`commandPreconditionList`,`vehicleDueDate`,`revocationTime`,`hardwareType`,`vehicleBrandIcon`,`fuelVolumeMax`,`mileageMax`,`uiDisplayRelation`,`taskId`,`vehicleBrandCode`,`vehicleStudy`,`configMap`,`vehicleControlTime`,`vehicleModelPicture`,`vehicleStatusLowFrequency`,`vehicleStatusHighFrequency`,`vehicleEndUri`,`bizType`,`keyGenerateDetail`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleDetailBean value) {
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
                if (value.getVin() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVin());
                }
                // startTime and endTime are longs bound with bindLong, so the full 64-bit values
                // are stored. The readers fetch them with getLong, so they are not narrowed to int
                // on the way back.
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getEndTime());
                // electricCar and keyStatus are primitive ints, so they are always bound as
                // numbers and never as NULL.
                stmt.bindLong(5, value.getElectricCar());
                stmt.bindLong(6, value.getKeyStatus());
                // keyId is nullable text. Like every nullable string here, it becomes SQL NULL
                // when absent, so NULL and the empty string stay distinct in the table.
                if (value.getKeyId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getKeyId());
                }
                stmt.bindLong(8, value.isFreeze());
                stmt.bindLong(9, value.isOwner());
                if (value.getUserId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUserId());
                }
                if (value.getRoleId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRoleId());
                }
                if (value.getOwnerUserMobile() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getOwnerUserMobile());
                }
                if (value.getTransferUserMobile() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTransferUserMobile());
                }
                if (value.getKpre() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getKpre());
                }
                if (value.getVehicleName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getVehicleName());
                }
                if (value.getVehicleModelName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getVehicleModelName());
                }
                if (value.getVehicleModelId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getVehicleModelId());
                }
                if (value.getVehicleModelIcon() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getVehicleModelIcon());
                }
                if (value.getMacAddress() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMacAddress());
                }
                if (value.getVehicleStatusData() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getVehicleStatusData());
                }
                final String _tmp;
                // The list of command strings is stored as one text value produced by the
                // converter. If the converter returns null, the column holds NULL. What a given
                // list becomes is decided entirely by stringArrayToJson.
                _tmp = __vehicleItemTypeConverters.stringArrayToJson(value.getVehicleCtrlCmdList());
                if (_tmp == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp);
                }
                final int _tmp_1;
                // Unlike the nullable selected column of vehicle_list, selected here is a non-null
                // boolean. It is therefore always stored as 1 or 0.
                _tmp_1 = value.getSelected() ? 1 : 0;
                stmt.bindLong(22, _tmp_1);
                final String _tmp_2;
                // The air-condition bean is stored as a single text value in column 23 rather than
                // in a table of its own. Reading it back relies on jsonToAirConditionBean
                // accepting whatever airConditionBeanToJson wrote.
                _tmp_2 = __vehicleItemTypeConverters.airConditionBeanToJson(value.getAirCondition());
                if (_tmp_2 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, _tmp_2);
                }
                final Integer _tmp_3;
                // needUpdateAPP is a nullable Boolean, so it passes through an Integer that stays
                // null when the Boolean is null. Boolean.FALSE binds 0 while null binds NULL, and
                // the readers give these back as false and null respectively.
                if (value.getNeedUpdateAPP() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = value.getNeedUpdateAPP() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_3);
                }
                final Integer _tmp_4;
                // needUpdateFirmware is nullable in this entity, although it is a primitive in
                // vehicle_list. The same three-state encoding applies here, at index 25.
                if (value.getNeedUpdateFirmware() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.getNeedUpdateFirmware() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp_4);
                }
                if (value.getCurrentFirmwareVersion() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getCurrentFirmwareVersion());
                }
                if (value.getLatestFirmwareVersion() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getLatestFirmwareVersion());
                }
                if (value.getLatestFirmwareContent() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getLatestFirmwareContent());
                }
                if (value.getCommandPreconditionList() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getCommandPreconditionList());
                }
                // vehicleDueDate and revocationTime are longs and hardwareType is an int. All
                // three are primitives, so they are always bound, and an unset value is stored as
                // whatever the bean holds, not as NULL.
                stmt.bindLong(30, value.getVehicleDueDate());
                stmt.bindLong(31, value.getRevocationTime());
                stmt.bindLong(32, value.getHardwareType());
                if (value.getVehicleBrandIcon() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getVehicleBrandIcon());
                }
                // fuelVolumeMax is a primitive int, but mileageMax is a nullable Integer. Only
                // mileageMax can therefore be NULL in this table, and the readers keep that
                // difference.
                stmt.bindLong(34, value.getFuelVolumeMax());
                if (value.getMileageMax() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getMileageMax());
                }
                if (value.getUiDisplayRelation() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getUiDisplayRelation());
                }
                // taskId is a nullable Integer that is bound with bindLong when present and as
                // NULL when absent. The readers turn NULL back into null rather than zero.
                if (value.getTaskId() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getTaskId());
                }
                if (value.getVehicleBrandCode() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getVehicleBrandCode());
                }
                final String _tmp_5;
                // vehicleStudy is also stored as text produced by the converter, at index 39. A
                // null result from vehicleStudyBeanToJson is stored as NULL.
                _tmp_5 = __vehicleItemTypeConverters.vehicleStudyBeanToJson(value.getVehicleStudy());
                if (_tmp_5 == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, _tmp_5);
                }
                final String _tmp_6;
                // The configuration list becomes one text value at index 40 through
                // configMapToJson. The readers rebuild it with jsonToConfigMap.
                _tmp_6 = __vehicleItemTypeConverters.configMapToJson(value.getConfigMap());
                if (_tmp_6 == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, _tmp_6);
                }
                if (value.getVehicleControlTime() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getVehicleControlTime());
                }
                if (value.getVehicleModelPicture() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getVehicleModelPicture());
                }
                if (value.getVehicleStatusLowFrequency() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getVehicleStatusLowFrequency());
                }
                if (value.getVehicleStatusHighFrequency() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getVehicleStatusHighFrequency());
                }
                final String _tmp_7;
                // The list of end URIs is stored as converter text at index 45. endUriToJson and
                // jsonToEndUri must agree on the format for stored rows to read back.
                _tmp_7 = __vehicleItemTypeConverters.endUriToJson(value.getVehicleEndUri());
                if (_tmp_7 == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, _tmp_7);
                }
                // bizType is a primitive int and is always bound, here at index 46.
                stmt.bindLong(46, value.getBizType());
                final String _tmp_8;
                // keyGenerateDetail, the last column, is stored as converter text at index 47. A
                // null from the converter becomes NULL.
                _tmp_8 = __vehicleItemTypeConverters.keyGenerateDetailBeanToJson(value.getKeyGenerateDetail());
                if (_tmp_8 == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, _tmp_8);
                }
            }
        };
        // Binds VehicleDeviceBean's nine fields. The inserted columns include no userId, so a
        // device row is identified only by its sn, and devices are not separated by user.
        this.__insertionAdapterOfVehicleDeviceBean = new EntityInsertionAdapter<VehicleDeviceBean>(__db) {
            @Override
            public String createQuery() {
                // Nine columns in the order sn, cipherSuiteCode, hardwareVersion and so on through
                // location. Bind index n below is the nth column named here.
                return "INSERT OR REPLACE INTO `vehicle_device_list` (`sn`,`cipherSuiteCode`,`hardwareVersion`,`bleFirmwareVersion`,`mainframeVersion`,`bleFirmwareBuildNO`,`vehicleIDNO`,`smartLock`,`location`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleDeviceBean value) {
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
                // cipherSuiteCode and smartLock are primitive ints and are always bound. The seven
                // string fields (sn, the three version fields, the build number, vehicleIDNO and
                // location) may each be stored as NULL.
                stmt.bindLong(2, value.getCipherSuiteCode());
                if (value.getHardwareVersion() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHardwareVersion());
                }
                if (value.getBleFirmwareVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBleFirmwareVersion());
                }
                if (value.getMainframeVersion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMainframeVersion());
                }
                if (value.getBleFirmwareBuildNO() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBleFirmwareBuildNO());
                }
                if (value.getVehicleIDNO() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVehicleIDNO());
                }
                stmt.bindLong(8, value.getSmartLock());
                if (value.getLocation() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLocation());
                }
            }
        };
        // Binds only sn, so a bean passed for deletion needs nothing except a correct sn. A bean
        // whose sn is null binds NULL and deletes nothing, because "sn = NULL" is never true in
        // SQL.
        this.__deletionAdapterOfVehicleDetailBean = new EntityDeletionOrUpdateAdapter<VehicleDetailBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `vehicle_detail` WHERE `sn` = ?";
            }

            // Room calls this once for each bean handed to handleMultiple, rebinding index 1
            // before each execution of the DELETE.
            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleDetailBean value) {
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
            }
        };
        // Adapter for deleting from vehicle_list by sn alone. It also ignores userId, so deleting
        // a bean removes every vehicle_list row with that sn, for any user.
        this.__deletionAdapterOfVehicleListBean = new EntityDeletionOrUpdateAdapter<VehicleListBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `vehicle_list` WHERE `sn` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleListBean value) {
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
            }
        };
        // Update writer for vehicle_detail. It applies the same 47 bindings as the insert adapter
        // and then binds the bean's sn again for the WHERE clause.
        this.__updateAdapterOfVehicleDetailBean = new EntityDeletionOrUpdateAdapter<VehicleDetailBean>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR REPLACE means that if the new values collide with a different row on a
                // unique key, SQLite deletes that other row instead of failing. sn is set to the
                // same value it is matched by, so this update never moves a row to a new sn.
                return "UPDATE OR REPLACE `vehicle_detail` SET `sn` = ?,`vin` = ?,`startTime` = ?,`endTime` = ?,`electricCar` = ?,`keyStatus` = ?,`keyId` = ?,`isFreeze` = ?,`isOwner` = ?,`userId` = ?,`roleId` = ?,`ownerUserMobile` = ?,`transferUserMobile` = ?,`kpre` = ?,`vehicleName` = ?,`vehicleModelName` = ?,`vehicleModelId` = ?,`vehicleModelIcon` = ?,`macAddress` = ?,`vehicleStatusData` = ?,`vehicleCtrlCmdList` = ?,`selected` = ?,`airCondition` = ?,`needUpdateAPP` = ?,`needUpdateFirmware` = ?,`currentFirmwareVersion` = ?,`latestFirmwareVersion` = ?,`latestFirmwareContent` = ?,`commandPreconditionList` = ?,`vehicleDueDate` = ?,`revocationTime` = ?,`hardwareType` = ?,`vehicleBrandIcon` = ?,`fuelVolumeMax` = ?,`mileageMax` = ?,`uiDisplayRelation` = ?,`taskId` = ?,`vehicleBrandCode` = ?,`vehicleStudy` = ?,`configMap` = ?,`vehicleControlTime` = ?,`vehicleModelPicture` = ?,`vehicleStatusLowFrequency` = ?,`vehicleStatusHighFrequency` = ?,`vehicleEndUri` = ?,`bizType` = ?,`keyGenerateDetail` = ? WHERE `sn` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleDetailBean value) {
                // Index 1 sets the sn column, and parameter 48 below reuses the same getter. The
                // value written and the value matched are therefore always identical.
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
                if (value.getVin() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getVin());
                }
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getEndTime());
                stmt.bindLong(5, value.getElectricCar());
                stmt.bindLong(6, value.getKeyStatus());
                if (value.getKeyId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getKeyId());
                }
                stmt.bindLong(8, value.isFreeze());
                stmt.bindLong(9, value.isOwner());
                if (value.getUserId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getUserId());
                }
                if (value.getRoleId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRoleId());
                }
                if (value.getOwnerUserMobile() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getOwnerUserMobile());
                }
                if (value.getTransferUserMobile() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getTransferUserMobile());
                }
                if (value.getKpre() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getKpre());
                }
                if (value.getVehicleName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getVehicleName());
                }
                if (value.getVehicleModelName() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getVehicleModelName());
                }
                if (value.getVehicleModelId() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getVehicleModelId());
                }
                if (value.getVehicleModelIcon() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getVehicleModelIcon());
                }
                if (value.getMacAddress() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMacAddress());
                }
                if (value.getVehicleStatusData() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getVehicleStatusData());
                }
                final String _tmp;
                _tmp = __vehicleItemTypeConverters.stringArrayToJson(value.getVehicleCtrlCmdList());
                if (_tmp == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.getSelected() ? 1 : 0;
                stmt.bindLong(22, _tmp_1);
                final String _tmp_2;
                _tmp_2 = __vehicleItemTypeConverters.airConditionBeanToJson(value.getAirCondition());
                if (_tmp_2 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, _tmp_2);
                }
                final Integer _tmp_3;
                if (value.getNeedUpdateAPP() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = value.getNeedUpdateAPP() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, _tmp_3);
                }
                final Integer _tmp_4;
                if (value.getNeedUpdateFirmware() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.getNeedUpdateFirmware() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, _tmp_4);
                }
                if (value.getCurrentFirmwareVersion() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getCurrentFirmwareVersion());
                }
                if (value.getLatestFirmwareVersion() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getLatestFirmwareVersion());
                }
                if (value.getLatestFirmwareContent() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getLatestFirmwareContent());
                }
                if (value.getCommandPreconditionList() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getCommandPreconditionList());
                }
                stmt.bindLong(30, value.getVehicleDueDate());
                stmt.bindLong(31, value.getRevocationTime());
                stmt.bindLong(32, value.getHardwareType());
                if (value.getVehicleBrandIcon() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getVehicleBrandIcon());
                }
                stmt.bindLong(34, value.getFuelVolumeMax());
                if (value.getMileageMax() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getMileageMax());
                }
                if (value.getUiDisplayRelation() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.getUiDisplayRelation());
                }
                if (value.getTaskId() == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, value.getTaskId());
                }
                if (value.getVehicleBrandCode() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getVehicleBrandCode());
                }
                final String _tmp_5;
                _tmp_5 = __vehicleItemTypeConverters.vehicleStudyBeanToJson(value.getVehicleStudy());
                if (_tmp_5 == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, _tmp_5);
                }
                final String _tmp_6;
                _tmp_6 = __vehicleItemTypeConverters.configMapToJson(value.getConfigMap());
                if (_tmp_6 == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, _tmp_6);
                }
                if (value.getVehicleControlTime() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getVehicleControlTime());
                }
                if (value.getVehicleModelPicture() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getVehicleModelPicture());
                }
                if (value.getVehicleStatusLowFrequency() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getVehicleStatusLowFrequency());
                }
                if (value.getVehicleStatusHighFrequency() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getVehicleStatusHighFrequency());
                }
                final String _tmp_7;
                _tmp_7 = __vehicleItemTypeConverters.endUriToJson(value.getVehicleEndUri());
                if (_tmp_7 == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, _tmp_7);
                }
                stmt.bindLong(46, value.getBizType());
                final String _tmp_8;
                _tmp_8 = __vehicleItemTypeConverters.keyGenerateDetailBeanToJson(value.getKeyGenerateDetail());
                if (_tmp_8 == null) {
                    stmt.bindNull(47);
                } else {
                    stmt.bindString(47, _tmp_8);
                }
                // WHERE `sn` = ?
                if (value.getSn() == null) {
                    // Parameter 48 is the WHERE sn. Because it repeats the sn bound at index 1, a
                    // bean with sn S can only rewrite the row that already holds S. For example, a
                    // bean with sn "X" updates the row where sn is "X" and leaves every other row
                    // alone.
                    stmt.bindNull(48);
                } else {
                    stmt.bindString(48, value.getSn());
                }
            }
        };
        // Device update: nine SET bindings that mirror the device insert adapter, plus the bean's
        // sn again at index 10 for the WHERE clause.
        this.__updateAdapterOfVehicleDeviceBean = new EntityDeletionOrUpdateAdapter<VehicleDeviceBean>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT fails the statement on a constraint conflict and undoes that
                // statement's own changes. In updateVehicleDevice, the resulting exception also
                // escapes before setTransactionSuccessful, so the surrounding transaction rolls
                // back as well.
                return "UPDATE OR ABORT `vehicle_device_list` SET `sn` = ?,`cipherSuiteCode` = ?,`hardwareVersion` = ?,`bleFirmwareVersion` = ?,`mainframeVersion` = ?,`bleFirmwareBuildNO` = ?,`vehicleIDNO` = ?,`smartLock` = ?,`location` = ? WHERE `sn` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VehicleDeviceBean value) {
                if (value.getSn() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSn());
                }
                stmt.bindLong(2, value.getCipherSuiteCode());
                if (value.getHardwareVersion() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHardwareVersion());
                }
                if (value.getBleFirmwareVersion() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getBleFirmwareVersion());
                }
                if (value.getMainframeVersion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getMainframeVersion());
                }
                if (value.getBleFirmwareBuildNO() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getBleFirmwareBuildNO());
                }
                if (value.getVehicleIDNO() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVehicleIDNO());
                }
                stmt.bindLong(8, value.getSmartLock());
                if (value.getLocation() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getLocation());
                }
                // WHERE `sn` = ?
                if (value.getSn() == null) {
                    // Parameter 10 reuses the bean's sn. When no device row has that sn, the
                    // update changes nothing, and updateVehicleDevice drops the zero row count
                    // from handle, so the caller is not told.
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getSn());
                }
            }
        };
        // The six shared DELETE statements below take no parameters, sn only, or sn and userId.
        // Each createQuery runs when its statement is first acquired, not at construction.
        this.__preparedStmtOfDeleteVehicleListAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM vehicle_list";
                return _query;
            }
        };
        // Parameterless delete of the whole detail table. Its statement is reused across calls
        // because no per-call binding is needed.
        this.__preparedStmtOfDeleteVehicleDetailAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM vehicle_detail";
                return _query;
            }
        };
        // Parameter 1 is sn and parameter 2 is userId. deleteVehicle(String, String) binds them in
        // this order, even though its own argument list names userId first.
        this.__preparedStmtOfDeleteVehicle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM vehicle_detail WHERE sn = ? AND userId = ?";
                return _query;
            }
        };
        // Same shape for vehicle_list: sn at 1 and userId at 2. A NULL in either parameter means
        // no row matches.
        this.__preparedStmtOfDeleteVehicleList = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM vehicle_list WHERE sn = ? AND userId = ?";
                return _query;
            }
        };
        // The upper-case table name refers to vehicle_device_list, because SQLite compares table
        // names without regard to case.
        this.__preparedStmtOfDeleteVehicleDeviceAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM VEHICLE_DEVICE_LIST";
                return _query;
            }
        };
        // Deletes by sn alone. This is consistent with device rows having no userId column.
        this.__preparedStmtOfDeleteVehicleDevice = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM VEHICLE_DEVICE_LIST WHERE sn = ?";
                return _query;
            }
        };
    }

    // Counts every row in vehicle_list across all userId values, as a suspend call run by Room's
    // coroutine executor inside a transaction. The result reaches the caller through the
    // Continuation, and returning Object lets Kotlin signal suspension as well as a finished
    // value.
    @Override
    public Object getVehicleCount(Continuation<? super Integer> $completion) {
        final String _sql = "SELECT COUNT(*) FROM vehicle_list";
        // Pooled query object with zero arguments. release() returns it to Room's pool in the
        // finally block below, and after that it must not be used again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Handed to CoroutinesRoom.execute, which cancels this signal when the calling coroutine
        // is cancelled.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        // The true argument asks Room to run the Callable in a transaction context. The Callable
        // still opens its own transaction, which nests into any transaction already held.
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                __db.beginTransaction();
                try {
                    final Integer _result;
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // COUNT(*) always yields one row with a non-NULL integer, so in practice
                        // the first branch runs. With three list rows, _result is 3. The null
                        // branches only cover a cursor with no row or a NULL cell.
                        if (_cursor.moveToFirst()) {
                            final Integer _tmp;
                            if (_cursor.isNull(0)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getInt(0);
                            }
                            _result = _tmp;
                        } else {
                            _result = null;
                        }
                        // Success is marked before the cursor closes. The cursor closes in the
                        // inner finally and the transaction ends in the outer one, so an error at
                        // any point still ends the transaction.
                        __db.setTransactionSuccessful();
                    } finally {
                        _cursor.close();
                        // The query object goes back to the pool only after the cursor that was
                        // produced from it has been closed.
                        _statement.release();
                    }
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Reads the vehicle_list rows that match both sn and userId, and returns an empty list rather
    // than null when nothing matches. If either argument is null, NULL is bound, and because "=
    // NULL" never holds, the result is empty.
    @Override
    public Object getVehicleList(final String sn, final String userId,
            Continuation<? super List<VehicleListBean>> $completion) {
        final String _sql = "SELECT * FROM vehicle_list  WHERE sn = ? AND userId = ?";
        // Two argument slots: index 1 takes sn and index 2 takes userId, matching the order of the
        // placeholders in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (sn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sn);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // The signal lets cancelling the caller's coroutine reach Room. The query below is given
        // null for its own signal argument.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<VehicleListBean>>() {
            @Override
            public List<VehicleListBean> call() throws Exception {
                // The transaction covers both the cursor's row count, used for the list capacity,
                // and the walk over the rows, so both come from one transaction.
                __db.beginTransaction();
                try {
                    // false skips copying the cursor into memory, and null supplies no
                    // cancellation signal to the query itself.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // Column positions are looked up by name once, before the loop.
                        // getColumnIndexOrThrow throws if a column is missing, so a table without
                        // a column such as selected fails here before any bean is built.
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                        final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                        final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                        final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                        final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                        final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                        final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                        final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                        final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                        final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                        final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                        final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                        // The list's capacity is preset to the cursor's row count so it does not
                        // have to grow while filling. With 4 matching rows it starts with room for
                        // exactly 4.
                        final List<VehicleListBean> _result = new ArrayList<VehicleListBean>(_cursor.getCount());
                        // A new cursor sits before its first row, so moveToNext visits every row.
                        // An empty cursor skips the loop, and the empty list is returned.
                        while (_cursor.moveToNext()) {
                            final VehicleListBean _item;
                            final String _tmpSn;
                            // Each string column is checked with isNull first, so a NULL cell
                            // explicitly becomes a null field on the bean.
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final String _tmpVin;
                            if (_cursor.isNull(_cursorIndexOfVin)) {
                                _tmpVin = null;
                            } else {
                                _tmpVin = _cursor.getString(_cursorIndexOfVin);
                            }
                            final String _tmpRoleId;
                            if (_cursor.isNull(_cursorIndexOfRoleId)) {
                                _tmpRoleId = null;
                            } else {
                                _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                            }
                            final String _tmpVehicleName;
                            if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                                _tmpVehicleName = null;
                            } else {
                                _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                            }
                            final String _tmpUserId;
                            if (_cursor.isNull(_cursorIndexOfUserId)) {
                                _tmpUserId = null;
                            } else {
                                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            }
                            final String _tmpVehicleModelName;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                                _tmpVehicleModelName = null;
                            } else {
                                _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                            }
                            final String _tmpVehicleModelId;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                                _tmpVehicleModelId = null;
                            } else {
                                _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                            }
                            final String _tmpVehicleModelIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                                _tmpVehicleModelIcon = null;
                            } else {
                                _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                            }
                            final String _tmpVehicleBrandCode;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                                _tmpVehicleBrandCode = null;
                            } else {
                                _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                            }
                            final String _tmpVehicleBrandIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                                _tmpVehicleBrandIcon = null;
                            } else {
                                _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                            }
                            // needUpdateFirmware is read as an int, and any non-zero value counts
                            // as true. A stored 1 gives true, 0 gives false, and a stored 5 would
                            // also give true.
                            final boolean _tmpNeedUpdateFirmware;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                            _tmpNeedUpdateFirmware = _tmp != 0;
                            // keyStatus, isOwner and isFreeze come back as raw ints with no null
                            // check and no boolean conversion, just as they were bound.
                            final int _tmpKeyStatus;
                            _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                            final int _tmpIsOwner;
                            _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                            final int _tmpIsFreeze;
                            _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                            // selected is decoded through a nullable Integer: NULL gives null, 0
                            // gives false, and any other number gives true. This mirrors the
                            // three-state binding in the vehicle_list insert adapter.
                            final Boolean _tmpSelected;
                            final Integer _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfSelected)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                            }
                            if (_tmp_1 == null) {
                                _tmpSelected = null;
                            } else {
                                _tmpSelected = _tmp_1 != 0;
                            }
                            // Constructor arguments are positional and follow the column order of
                            // the vehicle_list insert. Swapping two arguments of the same type,
                            // such as vin and roleId, would still compile but would silently
                            // exchange those fields on every bean.
                            _item = new VehicleListBean(_tmpSn,_tmpVin,_tmpRoleId,_tmpVehicleName,_tmpUserId,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpVehicleBrandCode,_tmpVehicleBrandIcon,_tmpNeedUpdateFirmware,_tmpKeyStatus,_tmpIsOwner,_tmpIsFreeze,_tmpSelected);
                            _result.add(_item);
                        }
                        // The read is marked successful only after every row has been mapped. An
                        // exception during mapping skips this line, and the transaction then ends
                        // unsuccessfully.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        // The cursor is closed and the pooled query released on both the success
                        // path and the failure path.
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    // Ends the transaction opened at the start of call(), even if the query or the
                    // mapping threw.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Returns every vehicle_list row stored for one userId. There is no ORDER BY, so the rows come
    // in whatever order SQLite produces. A null userId matches nothing and yields an empty list.
    @Override
    public Object getVehicleList(final String userId,
            Continuation<? super List<VehicleListBean>> $completion) {
        // One parameter, so the pooled query below is acquired with a single argument slot.
        final String _sql = "SELECT * FROM vehicle_list WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<VehicleListBean>>() {
            @Override
            public List<VehicleListBean> call() throws Exception {
                // Like the other readers, it opens its own transaction inside the Callable, which
                // joins any outer transaction already held on this thread.
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                        final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                        final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                        final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                        final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                        final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                        final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                        final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                        final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                        final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                        final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                        final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                        // Capacity is sized from the cursor count, so a user with no vehicles gets
                        // an empty list with zero initial capacity.
                        final List<VehicleListBean> _result = new ArrayList<VehicleListBean>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final VehicleListBean _item;
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final String _tmpVin;
                            if (_cursor.isNull(_cursorIndexOfVin)) {
                                _tmpVin = null;
                            } else {
                                _tmpVin = _cursor.getString(_cursorIndexOfVin);
                            }
                            final String _tmpRoleId;
                            if (_cursor.isNull(_cursorIndexOfRoleId)) {
                                _tmpRoleId = null;
                            } else {
                                _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                            }
                            final String _tmpVehicleName;
                            if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                                _tmpVehicleName = null;
                            } else {
                                _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                            }
                            final String _tmpUserId;
                            if (_cursor.isNull(_cursorIndexOfUserId)) {
                                _tmpUserId = null;
                            } else {
                                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            }
                            final String _tmpVehicleModelName;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                                _tmpVehicleModelName = null;
                            } else {
                                _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                            }
                            final String _tmpVehicleModelId;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                                _tmpVehicleModelId = null;
                            } else {
                                _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                            }
                            final String _tmpVehicleModelIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                                _tmpVehicleModelIcon = null;
                            } else {
                                _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                            }
                            final String _tmpVehicleBrandCode;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                                _tmpVehicleBrandCode = null;
                            } else {
                                _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                            }
                            final String _tmpVehicleBrandIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                                _tmpVehicleBrandIcon = null;
                            } else {
                                _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                            }
                            // The boolean and three-state decoding here is identical to the
                            // two-argument overload. A change to how either column is stored must
                            // be mirrored in all four vehicle_list readers of this class.
                            final boolean _tmpNeedUpdateFirmware;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                            _tmpNeedUpdateFirmware = _tmp != 0;
                            final int _tmpKeyStatus;
                            _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                            final int _tmpIsOwner;
                            _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                            final int _tmpIsFreeze;
                            _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                            final Boolean _tmpSelected;
                            final Integer _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfSelected)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                            }
                            if (_tmp_1 == null) {
                                _tmpSelected = null;
                            } else {
                                _tmpSelected = _tmp_1 != 0;
                            }
                            // Same positional VehicleListBean construction as in the other list
                            // readers. The argument order must track the vehicle_list column list.
                            _item = new VehicleListBean(_tmpSn,_tmpVin,_tmpRoleId,_tmpVehicleName,_tmpUserId,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpVehicleBrandCode,_tmpVehicleBrandIcon,_tmpNeedUpdateFirmware,_tmpKeyStatus,_tmpIsOwner,_tmpIsFreeze,_tmpSelected);
                            _result.add(_item);
                        }
                        // Committed only after the loop has finished, so a partially built list is
                        // never returned.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Returns every vehicle_list row for every user, unfiltered. As with the filtered readers, an
    // empty table gives an empty list.
    @Override
    public Object getVehicleList(
            Continuation<? super List<VehicleListBean>> $completion) {
        final String _sql = "SELECT * FROM vehicle_list";
        // Zero argument slots are enough because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<VehicleListBean>>() {
            @Override
            public List<VehicleListBean> call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                        final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                        final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                        final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                        final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                        final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                        final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                        final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                        final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                        final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                        final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                        final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                        // With the whole table selected, the capacity equals the total number of
                        // list rows across all users.
                        final List<VehicleListBean> _result = new ArrayList<VehicleListBean>(_cursor.getCount());
                        while (_cursor.moveToNext()) {
                            final VehicleListBean _item;
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final String _tmpVin;
                            if (_cursor.isNull(_cursorIndexOfVin)) {
                                _tmpVin = null;
                            } else {
                                _tmpVin = _cursor.getString(_cursorIndexOfVin);
                            }
                            final String _tmpRoleId;
                            if (_cursor.isNull(_cursorIndexOfRoleId)) {
                                _tmpRoleId = null;
                            } else {
                                _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                            }
                            final String _tmpVehicleName;
                            if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                                _tmpVehicleName = null;
                            } else {
                                _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                            }
                            final String _tmpUserId;
                            if (_cursor.isNull(_cursorIndexOfUserId)) {
                                _tmpUserId = null;
                            } else {
                                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            }
                            final String _tmpVehicleModelName;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                                _tmpVehicleModelName = null;
                            } else {
                                _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                            }
                            final String _tmpVehicleModelId;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                                _tmpVehicleModelId = null;
                            } else {
                                _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                            }
                            final String _tmpVehicleModelIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                                _tmpVehicleModelIcon = null;
                            } else {
                                _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                            }
                            final String _tmpVehicleBrandCode;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                                _tmpVehicleBrandCode = null;
                            } else {
                                _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                            }
                            final String _tmpVehicleBrandIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                                _tmpVehicleBrandIcon = null;
                            } else {
                                _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                            }
                            final boolean _tmpNeedUpdateFirmware;
                            final int _tmp;
                            _tmp = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                            _tmpNeedUpdateFirmware = _tmp != 0;
                            final int _tmpKeyStatus;
                            _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                            final int _tmpIsOwner;
                            _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                            final int _tmpIsFreeze;
                            _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                            final Boolean _tmpSelected;
                            final Integer _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfSelected)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                            }
                            if (_tmp_1 == null) {
                                _tmpSelected = null;
                            } else {
                                _tmpSelected = _tmp_1 != 0;
                            }
                            // Each row becomes a new bean, so the returned beans are detached from
                            // the database, and changing them does not write anything back.
                            _item = new VehicleListBean(_tmpSn,_tmpVin,_tmpRoleId,_tmpVehicleName,_tmpUserId,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpVehicleBrandCode,_tmpVehicleBrandIcon,_tmpNeedUpdateFirmware,_tmpKeyStatus,_tmpIsOwner,_tmpIsFreeze,_tmpSelected);
                            _result.add(_item);
                        }
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Loads at most one VehicleDetailBean for an sn and userId pair, and returns null when no row
    // matches. If several rows matched, only the first row the cursor yields is used and the rest
    // are ignored.
    @Override
    public Object getVehicle(final String sn, final String userId,
            Continuation<? super VehicleDetailBean> $completion) {
        final String _sql = "SELECT * FROM vehicle_detail  WHERE sn = ? AND userId = ?";
        // Index 1 takes sn and index 2 takes userId, in the order of the WHERE clause.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (sn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sn);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<VehicleDetailBean>() {
            @Override
            public VehicleDetailBean call() throws Exception {
                __db.beginTransaction();
                try {
                    // One query covers all 47 columns, and the detail fields that the converter
                    // stores as text are rebuilt row by row below.
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // All 47 column indexes are resolved by name before the first row is read.
                        // Renaming a column in the table without updating these names makes the
                        // read throw here.
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                        final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                        final int _cursorIndexOfElectricCar = CursorUtil.getColumnIndexOrThrow(_cursor, "electricCar");
                        final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                        final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
                        final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                        final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                        final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                        final int _cursorIndexOfOwnerUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserMobile");
                        final int _cursorIndexOfTransferUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "transferUserMobile");
                        final int _cursorIndexOfKpre = CursorUtil.getColumnIndexOrThrow(_cursor, "kpre");
                        final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                        final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                        final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                        final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                        final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                        final int _cursorIndexOfVehicleStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusData");
                        final int _cursorIndexOfVehicleCtrlCmdList = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleCtrlCmdList");
                        final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                        final int _cursorIndexOfAirCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "airCondition");
                        final int _cursorIndexOfNeedUpdateAPP = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateAPP");
                        final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                        final int _cursorIndexOfCurrentFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFirmwareVersion");
                        final int _cursorIndexOfLatestFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareVersion");
                        final int _cursorIndexOfLatestFirmwareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareContent");
                        final int _cursorIndexOfCommandPreconditionList = CursorUtil.getColumnIndexOrThrow(_cursor, "commandPreconditionList");
                        final int _cursorIndexOfVehicleDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDueDate");
                        final int _cursorIndexOfRevocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "revocationTime");
                        final int _cursorIndexOfHardwareType = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareType");
                        final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                        final int _cursorIndexOfFuelVolumeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelVolumeMax");
                        final int _cursorIndexOfMileageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mileageMax");
                        final int _cursorIndexOfUiDisplayRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "uiDisplayRelation");
                        final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
                        final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                        final int _cursorIndexOfVehicleStudy = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStudy");
                        final int _cursorIndexOfConfigMap = CursorUtil.getColumnIndexOrThrow(_cursor, "configMap");
                        final int _cursorIndexOfVehicleControlTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleControlTime");
                        final int _cursorIndexOfVehicleModelPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelPicture");
                        final int _cursorIndexOfVehicleStatusLowFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusLowFrequency");
                        final int _cursorIndexOfVehicleStatusHighFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusHighFrequency");
                        final int _cursorIndexOfVehicleEndUri = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleEndUri");
                        final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "bizType");
                        final int _cursorIndexOfKeyGenerateDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "keyGenerateDetail");
                        // Assigned on exactly one of the two branches below: to a bean when a row
                        // exists, and to null otherwise.
                        final VehicleDetailBean _result;
                        // moveToFirst returns false on an empty cursor, which leads to the null
                        // result instead of an exception.
                        if (_cursor.moveToFirst()) {
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final String _tmpVin;
                            if (_cursor.isNull(_cursorIndexOfVin)) {
                                _tmpVin = null;
                            } else {
                                _tmpVin = _cursor.getString(_cursorIndexOfVin);
                            }
                            // startTime and endTime are read with getLong, matching the bindLong
                            // used to store them.
                            final long _tmpStartTime;
                            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                            final long _tmpEndTime;
                            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                            final int _tmpElectricCar;
                            // electricCar and keyStatus come back as raw ints with no null check.
                            _tmpElectricCar = _cursor.getInt(_cursorIndexOfElectricCar);
                            final int _tmpKeyStatus;
                            _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                            final String _tmpKeyId;
                            if (_cursor.isNull(_cursorIndexOfKeyId)) {
                                _tmpKeyId = null;
                            } else {
                                _tmpKeyId = _cursor.getString(_cursorIndexOfKeyId);
                            }
                            final int _tmpIsFreeze;
                            _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                            final int _tmpIsOwner;
                            _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                            final String _tmpUserId;
                            if (_cursor.isNull(_cursorIndexOfUserId)) {
                                _tmpUserId = null;
                            } else {
                                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                            }
                            final String _tmpRoleId;
                            if (_cursor.isNull(_cursorIndexOfRoleId)) {
                                _tmpRoleId = null;
                            } else {
                                _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                            }
                            final String _tmpOwnerUserMobile;
                            if (_cursor.isNull(_cursorIndexOfOwnerUserMobile)) {
                                _tmpOwnerUserMobile = null;
                            } else {
                                _tmpOwnerUserMobile = _cursor.getString(_cursorIndexOfOwnerUserMobile);
                            }
                            final String _tmpTransferUserMobile;
                            if (_cursor.isNull(_cursorIndexOfTransferUserMobile)) {
                                _tmpTransferUserMobile = null;
                            } else {
                                _tmpTransferUserMobile = _cursor.getString(_cursorIndexOfTransferUserMobile);
                            }
                            final String _tmpKpre;
                            if (_cursor.isNull(_cursorIndexOfKpre)) {
                                _tmpKpre = null;
                            } else {
                                _tmpKpre = _cursor.getString(_cursorIndexOfKpre);
                            }
                            final String _tmpVehicleName;
                            if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                                _tmpVehicleName = null;
                            } else {
                                _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                            }
                            final String _tmpVehicleModelName;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                                _tmpVehicleModelName = null;
                            } else {
                                _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                            }
                            final String _tmpVehicleModelId;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                                _tmpVehicleModelId = null;
                            } else {
                                _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                            }
                            final String _tmpVehicleModelIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                                _tmpVehicleModelIcon = null;
                            } else {
                                _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                            }
                            final String _tmpMacAddress;
                            if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                                _tmpMacAddress = null;
                            } else {
                                _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                            }
                            final String _tmpVehicleStatusData;
                            if (_cursor.isNull(_cursorIndexOfVehicleStatusData)) {
                                _tmpVehicleStatusData = null;
                            } else {
                                _tmpVehicleStatusData = _cursor.getString(_cursorIndexOfVehicleStatusData);
                            }
                            // The command list is read as raw text, which may be null, and passed
                            // to jsonToStringArray. Whatever that method returns for null or
                            // unreadable text is what the bean receives.
                            final ArrayList<String> _tmpVehicleCtrlCmdList;
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfVehicleCtrlCmdList)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfVehicleCtrlCmdList);
                            }
                            _tmpVehicleCtrlCmdList = __vehicleItemTypeConverters.jsonToStringArray(_tmp);
                            // Non-null boolean: any non-zero integer reads as true. This is the
                            // detail table's selected column, not the three-state one in
                            // vehicle_list.
                            final boolean _tmpSelected;
                            final int _tmp_1;
                            _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                            _tmpSelected = _tmp_1 != 0;
                            // The air-condition text, possibly null, is handed to
                            // jsonToAirConditionBean, the reverse of the converter used when
                            // binding index 23.
                            final AirConditionBean _tmpAirCondition;
                            final String _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfAirCondition)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getString(_cursorIndexOfAirCondition);
                            }
                            _tmpAirCondition = __vehicleItemTypeConverters.jsonToAirConditionBean(_tmp_2);
                            // needUpdateAPP restores three states: NULL gives null, 0 gives false
                            // and any other value gives true.
                            final Boolean _tmpNeedUpdateAPP;
                            final Integer _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfNeedUpdateAPP)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getInt(_cursorIndexOfNeedUpdateAPP);
                            }
                            if (_tmp_3 == null) {
                                _tmpNeedUpdateAPP = null;
                            } else {
                                _tmpNeedUpdateAPP = _tmp_3 != 0;
                            }
                            // needUpdateFirmware uses the same three-state decoding here. In
                            // vehicle_list, the column of the same name is a plain boolean.
                            final Boolean _tmpNeedUpdateFirmware;
                            final Integer _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfNeedUpdateFirmware)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                            }
                            if (_tmp_4 == null) {
                                _tmpNeedUpdateFirmware = null;
                            } else {
                                _tmpNeedUpdateFirmware = _tmp_4 != 0;
                            }
                            final String _tmpCurrentFirmwareVersion;
                            if (_cursor.isNull(_cursorIndexOfCurrentFirmwareVersion)) {
                                _tmpCurrentFirmwareVersion = null;
                            } else {
                                _tmpCurrentFirmwareVersion = _cursor.getString(_cursorIndexOfCurrentFirmwareVersion);
                            }
                            final String _tmpLatestFirmwareVersion;
                            if (_cursor.isNull(_cursorIndexOfLatestFirmwareVersion)) {
                                _tmpLatestFirmwareVersion = null;
                            } else {
                                _tmpLatestFirmwareVersion = _cursor.getString(_cursorIndexOfLatestFirmwareVersion);
                            }
                            final String _tmpLatestFirmwareContent;
                            if (_cursor.isNull(_cursorIndexOfLatestFirmwareContent)) {
                                _tmpLatestFirmwareContent = null;
                            } else {
                                _tmpLatestFirmwareContent = _cursor.getString(_cursorIndexOfLatestFirmwareContent);
                            }
                            final String _tmpCommandPreconditionList;
                            if (_cursor.isNull(_cursorIndexOfCommandPreconditionList)) {
                                _tmpCommandPreconditionList = null;
                            } else {
                                _tmpCommandPreconditionList = _cursor.getString(_cursorIndexOfCommandPreconditionList);
                            }
                            // vehicleDueDate and revocationTime are longs read with getLong, and
                            // hardwareType is an int. None of them has a null check, matching
                            // their primitive fields.
                            final long _tmpVehicleDueDate;
                            _tmpVehicleDueDate = _cursor.getLong(_cursorIndexOfVehicleDueDate);
                            final long _tmpRevocationTime;
                            _tmpRevocationTime = _cursor.getLong(_cursorIndexOfRevocationTime);
                            final int _tmpHardwareType;
                            _tmpHardwareType = _cursor.getInt(_cursorIndexOfHardwareType);
                            final String _tmpVehicleBrandIcon;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                                _tmpVehicleBrandIcon = null;
                            } else {
                                _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                            }
                            // fuelVolumeMax is read as a plain int, while mileageMax is checked
                            // for NULL and may come back as null.
                            final int _tmpFuelVolumeMax;
                            _tmpFuelVolumeMax = _cursor.getInt(_cursorIndexOfFuelVolumeMax);
                            final Integer _tmpMileageMax;
                            if (_cursor.isNull(_cursorIndexOfMileageMax)) {
                                _tmpMileageMax = null;
                            } else {
                                _tmpMileageMax = _cursor.getInt(_cursorIndexOfMileageMax);
                            }
                            final String _tmpUiDisplayRelation;
                            if (_cursor.isNull(_cursorIndexOfUiDisplayRelation)) {
                                _tmpUiDisplayRelation = null;
                            } else {
                                _tmpUiDisplayRelation = _cursor.getString(_cursorIndexOfUiDisplayRelation);
                            }
                            // taskId keeps NULL as null rather than turning it into 0.
                            final Integer _tmpTaskId;
                            if (_cursor.isNull(_cursorIndexOfTaskId)) {
                                _tmpTaskId = null;
                            } else {
                                _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
                            }
                            final String _tmpVehicleBrandCode;
                            if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                                _tmpVehicleBrandCode = null;
                            } else {
                                _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                            }
                            // vehicleStudy text is rebuilt into a VehicleStudyBean through the
                            // converter.
                            final VehicleStudyBean _tmpVehicleStudy;
                            final String _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfVehicleStudy)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getString(_cursorIndexOfVehicleStudy);
                            }
                            _tmpVehicleStudy = __vehicleItemTypeConverters.jsonToVehicleStudyBean(_tmp_5);
                            // configMap text is rebuilt into an ArrayList of
                            // VehicleSettingConfigMapBean by jsonToConfigMap.
                            final ArrayList<VehicleSettingConfigMapBean> _tmpConfigMap;
                            final String _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfConfigMap)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getString(_cursorIndexOfConfigMap);
                            }
                            _tmpConfigMap = __vehicleItemTypeConverters.jsonToConfigMap(_tmp_6);
                            final String _tmpVehicleControlTime;
                            if (_cursor.isNull(_cursorIndexOfVehicleControlTime)) {
                                _tmpVehicleControlTime = null;
                            } else {
                                _tmpVehicleControlTime = _cursor.getString(_cursorIndexOfVehicleControlTime);
                            }
                            final String _tmpVehicleModelPicture;
                            if (_cursor.isNull(_cursorIndexOfVehicleModelPicture)) {
                                _tmpVehicleModelPicture = null;
                            } else {
                                _tmpVehicleModelPicture = _cursor.getString(_cursorIndexOfVehicleModelPicture);
                            }
                            final String _tmpVehicleStatusLowFrequency;
                            if (_cursor.isNull(_cursorIndexOfVehicleStatusLowFrequency)) {
                                _tmpVehicleStatusLowFrequency = null;
                            } else {
                                _tmpVehicleStatusLowFrequency = _cursor.getString(_cursorIndexOfVehicleStatusLowFrequency);
                            }
                            final String _tmpVehicleStatusHighFrequency;
                            if (_cursor.isNull(_cursorIndexOfVehicleStatusHighFrequency)) {
                                _tmpVehicleStatusHighFrequency = null;
                            } else {
                                _tmpVehicleStatusHighFrequency = _cursor.getString(_cursorIndexOfVehicleStatusHighFrequency);
                            }
                            // The end URIs come back as an ArrayList of VehicleEndUriBean, decoded
                            // by jsonToEndUri.
                            final ArrayList<VehicleEndUriBean> _tmpVehicleEndUri;
                            final String _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfVehicleEndUri)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getString(_cursorIndexOfVehicleEndUri);
                            }
                            _tmpVehicleEndUri = __vehicleItemTypeConverters.jsonToEndUri(_tmp_7);
                            // bizType is a plain int column read without a null check.
                            final int _tmpBizType;
                            _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
                            // keyGenerateDetail, stored last, is decoded into a
                            // KeyGenerateDetailBean by jsonToKeyGenerateDetail.
                            final KeyGenerateDetailBean _tmpKeyGenerateDetail;
                            final String _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfKeyGenerateDetail)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getString(_cursorIndexOfKeyGenerateDetail);
                            }
                            _tmpKeyGenerateDetail = __vehicleItemTypeConverters.jsonToKeyGenerateDetail(_tmp_8);
                            // 47 positional arguments in the same order as the vehicle_detail
                            // column list. Only their types are checked, so moving any argument
                            // must be matched by changing this call in all three detail readers.
                            _result = new VehicleDetailBean(_tmpSn,_tmpVin,_tmpStartTime,_tmpEndTime,_tmpElectricCar,_tmpKeyStatus,_tmpKeyId,_tmpIsFreeze,_tmpIsOwner,_tmpUserId,_tmpRoleId,_tmpOwnerUserMobile,_tmpTransferUserMobile,_tmpKpre,_tmpVehicleName,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpMacAddress,_tmpVehicleStatusData,_tmpVehicleCtrlCmdList,_tmpSelected,_tmpAirCondition,_tmpNeedUpdateAPP,_tmpNeedUpdateFirmware,_tmpCurrentFirmwareVersion,_tmpLatestFirmwareVersion,_tmpLatestFirmwareContent,_tmpCommandPreconditionList,_tmpVehicleDueDate,_tmpRevocationTime,_tmpHardwareType,_tmpVehicleBrandIcon,_tmpFuelVolumeMax,_tmpMileageMax,_tmpUiDisplayRelation,_tmpTaskId,_tmpVehicleBrandCode,_tmpVehicleStudy,_tmpConfigMap,_tmpVehicleControlTime,_tmpVehicleModelPicture,_tmpVehicleStatusLowFrequency,_tmpVehicleStatusHighFrequency,_tmpVehicleEndUri,_tmpBizType,_tmpKeyGenerateDetail);
                        } else {
                            // No matching row gives null rather than a bean with default values.
                            _result = null;
                        }
                        // A read that finds nothing still counts as a successful transaction, so
                        // success is marked before null is returned.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Removes the vehicle_list rows for one sn that belong to one user. The method takes userId
    // first, but the statement binds sn first. Binding is done before the transaction begins, and
    // the shared statement is held until the finally block releases it.
    @Override
    public Object deleteVehicleList(final String userId, final String sn,
           Continuation<? super Unit> $completion) {
        // This form of execute takes no CancellationSignal. The Callable runs in Room's
        // transaction context and returns Unit once the delete has been committed.
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Borrows the shared compiled statement. It must come back through release,
                // because otherwise it stays marked as in use and each later acquire builds a
                // separate statement.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleList.acquire();
                // Example: deleteVehicleList("u1", "S9") binds "S9" at index 1 (sn) and "u1" at
                // index 2 (userId), deleting the row where sn is "S9" and userId is "u1".
                if (sn == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, sn);
                }
                if (userId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, userId);
                }
                // The transaction begins after binding, so only the DELETE itself runs inside it.
                __db.beginTransaction();
                try {
                    // executeUpdateDelete returns the number of rows removed, and that number is
                    // dropped here. Callers cannot tell whether any row matched.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The statement is released after endTransaction and inside the same finally,
                    // so it is returned to the shared slot even when the delete throws.
                    __preparedStmtOfDeleteVehicleList.release(_stmt);
                }
            }
        }, $completion);
    }

    // Empties vehicle_list for all users in one transaction. vehicle_detail and device rows are
    // not touched.
    @Override
    public Object deleteVehicleListAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleListAll.acquire();
                __db.beginTransaction();
                try {
                    // No binding is needed, so the acquired statement runs as is.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteVehicleListAll.release(_stmt);
                }
            }
        }, $completion);
    }

    // Empties vehicle_detail for all users. List and device rows remain, so this must be paired
    // with the other bulk deletes when clearing everything.
    @Override
    public Object deleteVehicleDetailAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleDetailAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteVehicleDetailAll.release(_stmt);
                }
            }
        }, $completion);
    }

    // Removes the vehicle_detail row for one sn and user. As in deleteVehicleList, userId is the
    // first argument but is bound second. It does not touch vehicle_list, so a caller that wants
    // both rows gone has to delete from each.
    @Override
    public Object deleteVehicle(final String userId, final String sn,
           Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicle.acquire();
                // deleteVehicle("u1", "S9") binds "S9" as sn and "u1" as userId.
                if (sn == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, sn);
                }
                if (userId == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, userId);
                }
                __db.beginTransaction();
                try {
                    // The deleted row count is not returned to the caller.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    // The shared statement is returned after the transaction ends, whether the
                    // delete succeeded or threw.
                    __preparedStmtOfDeleteVehicle.release(_stmt);
                }
            }
        }, $completion);
    }

    // Looks up the device row for one sn, returning null when there is none. A null sn binds NULL
    // and therefore always returns null.
    @Override
    public Object getVehicleDevice(final String sn,
            Continuation<? super VehicleDeviceBean> $completion) {
        // The upper-case table name refers to the same table the device adapters write as
        // vehicle_device_list.
        final String _sql = "SELECT * FROM VEHICLE_DEVICE_LIST  WHERE sn = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (sn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sn);
        }
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<VehicleDeviceBean>() {
            @Override
            public VehicleDeviceBean call() throws Exception {
                __db.beginTransaction();
                try {
                    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                    try {
                        // All nine device columns are resolved by name before the first row is
                        // read.
                        final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                        final int _cursorIndexOfCipherSuiteCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cipherSuiteCode");
                        final int _cursorIndexOfHardwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareVersion");
                        final int _cursorIndexOfBleFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "bleFirmwareVersion");
                        final int _cursorIndexOfMainframeVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "mainframeVersion");
                        final int _cursorIndexOfBleFirmwareBuildNO = CursorUtil.getColumnIndexOrThrow(_cursor, "bleFirmwareBuildNO");
                        final int _cursorIndexOfVehicleIDNO = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleIDNO");
                        final int _cursorIndexOfSmartLock = CursorUtil.getColumnIndexOrThrow(_cursor, "smartLock");
                        final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
                        final VehicleDeviceBean _result;
                        // Only the first matching row is mapped. An empty cursor leads to a null
                        // result.
                        if (_cursor.moveToFirst()) {
                            final String _tmpSn;
                            if (_cursor.isNull(_cursorIndexOfSn)) {
                                _tmpSn = null;
                            } else {
                                _tmpSn = _cursor.getString(_cursorIndexOfSn);
                            }
                            final int _tmpCipherSuiteCode;
                            // cipherSuiteCode and smartLock are read as plain ints with no null
                            // check, and the remaining seven fields are nullable strings.
                            _tmpCipherSuiteCode = _cursor.getInt(_cursorIndexOfCipherSuiteCode);
                            final String _tmpHardwareVersion;
                            if (_cursor.isNull(_cursorIndexOfHardwareVersion)) {
                                _tmpHardwareVersion = null;
                            } else {
                                _tmpHardwareVersion = _cursor.getString(_cursorIndexOfHardwareVersion);
                            }
                            final String _tmpBleFirmwareVersion;
                            if (_cursor.isNull(_cursorIndexOfBleFirmwareVersion)) {
                                _tmpBleFirmwareVersion = null;
                            } else {
                                _tmpBleFirmwareVersion = _cursor.getString(_cursorIndexOfBleFirmwareVersion);
                            }
                            final String _tmpMainframeVersion;
                            if (_cursor.isNull(_cursorIndexOfMainframeVersion)) {
                                _tmpMainframeVersion = null;
                            } else {
                                _tmpMainframeVersion = _cursor.getString(_cursorIndexOfMainframeVersion);
                            }
                            final String _tmpBleFirmwareBuildNO;
                            if (_cursor.isNull(_cursorIndexOfBleFirmwareBuildNO)) {
                                _tmpBleFirmwareBuildNO = null;
                            } else {
                                _tmpBleFirmwareBuildNO = _cursor.getString(_cursorIndexOfBleFirmwareBuildNO);
                            }
                            final String _tmpVehicleIDNO;
                            if (_cursor.isNull(_cursorIndexOfVehicleIDNO)) {
                                _tmpVehicleIDNO = null;
                            } else {
                                _tmpVehicleIDNO = _cursor.getString(_cursorIndexOfVehicleIDNO);
                            }
                            final int _tmpSmartLock;
                            _tmpSmartLock = _cursor.getInt(_cursorIndexOfSmartLock);
                            final String _tmpLocation;
                            if (_cursor.isNull(_cursorIndexOfLocation)) {
                                _tmpLocation = null;
                            } else {
                                _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
                            }
                            // Arguments follow the device column order, from sn through location.
                            _result = new VehicleDeviceBean(_tmpSn,_tmpCipherSuiteCode,_tmpHardwareVersion,_tmpBleFirmwareVersion,_tmpMainframeVersion,_tmpBleFirmwareBuildNO,_tmpVehicleIDNO,_tmpSmartLock,_tmpLocation);
                        } else {
                            _result = null;
                        }
                        // An empty lookup still commits its read transaction before returning
                        // null.
                        __db.setTransactionSuccessful();
                        return _result;
                    } finally {
                        _cursor.close();
                        _statement.release();
                    }
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Deletes the device rows for one sn, whichever user holds the vehicle. A null sn removes
    // nothing.
    @Override
    public Object deleteVehicleDevice(final String sn, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleDevice.acquire();
                if (sn == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, sn);
                }
                __db.beginTransaction();
                try {
                    // The affected row count is not returned, so deleting an sn that is not stored
                    // looks the same as a successful delete.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteVehicleDevice.release(_stmt);
                }
            }
        }, $completion);
    }

    // Empties the device table entirely in one transaction, leaving list and detail rows in place.
    @Override
    public Object deleteVehicleDeviceAll(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVehicleDeviceAll.acquire();
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteVehicleDeviceAll.release(_stmt);
                }
            }
        }, $completion);
    }

    // Stores one device bean with replace-on-conflict semantics, so inserting again with the same
    // key overwrites the stored device.
    @Override
    public Object insertVehicleDevice(final VehicleDeviceBean vehicleDevice,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Binds the bean through the device insertion adapter and executes the
                    // statement once, all inside the transaction opened above.
                    __insertionAdapterOfVehicleDeviceBean.insert(vehicleDevice);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Rewrites the stored device whose sn equals the bean's sn. If no row has that sn, nothing
    // changes and no error is raised.
    @Override
    public Object updateVehicleDevice(final VehicleDeviceBean vehicleBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle returns the number of rows updated, which is discarded. A constraint
                    // conflict throws instead, because of OR ABORT.
                    __updateAdapterOfVehicleDeviceBean.handle(vehicleBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Deletes vehicle_detail rows by the sn of each bean in the array. userId is not checked. An
    // empty array runs no DELETE but still commits an empty transaction.
    @Override
    public Object deleteVehicle(final VehicleDetailBean[] vehicleBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple executes one DELETE per element, in array order, inside this
                    // single transaction. If the third of five deletions throws, the first two are
                    // rolled back as well.
                    __deletionAdapterOfVehicleDetailBean.handleMultiple(vehicleBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Array form of the vehicle_list delete, matching on sn alone. Rows with that sn are removed
    // for every user.
    @Override
    public Object deleteVehicleList(final VehicleListBean[] vehicleBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // All elements are deleted inside this one transaction, so either every listed
                    // sn is removed or, on failure, none of them is.
                    __deletionAdapterOfVehicleListBean.handleMultiple(vehicleBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Rewrites all 47 columns of the detail row whose sn equals the bean's sn, using REPLACE
    // conflict handling. Fields left null in the bean overwrite stored values with NULL, so the
    // caller should pass a fully populated bean.
    @Override
    public Object updateVehicle(final VehicleDetailBean vehicleBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The count of updated rows is discarded. An sn with no stored row changes
                    // nothing and raises nothing.
                    __updateAdapterOfVehicleDetailBean.handle(vehicleBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Blocking read of every vehicle_detail row for one userId. It runs on the calling thread,
    // returns once all rows are mapped, and gives an empty list when nothing matches or when
    // userId is null.
    @Override
    public List<VehicleDetailBean> getVehicleDetailAll(final String userId) {
        final String _sql = "SELECT * FROM vehicle_detail WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // Room's check that rejects this blocking call when it is made from a coroutine context
        // that belongs to a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // It still opens its own transaction, nested into any transaction the calling thread
        // already holds.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                final int _cursorIndexOfElectricCar = CursorUtil.getColumnIndexOrThrow(_cursor, "electricCar");
                final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
                final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                final int _cursorIndexOfOwnerUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserMobile");
                final int _cursorIndexOfTransferUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "transferUserMobile");
                final int _cursorIndexOfKpre = CursorUtil.getColumnIndexOrThrow(_cursor, "kpre");
                final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                final int _cursorIndexOfVehicleStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusData");
                final int _cursorIndexOfVehicleCtrlCmdList = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleCtrlCmdList");
                final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                final int _cursorIndexOfAirCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "airCondition");
                final int _cursorIndexOfNeedUpdateAPP = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateAPP");
                final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                final int _cursorIndexOfCurrentFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFirmwareVersion");
                final int _cursorIndexOfLatestFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareVersion");
                final int _cursorIndexOfLatestFirmwareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareContent");
                final int _cursorIndexOfCommandPreconditionList = CursorUtil.getColumnIndexOrThrow(_cursor, "commandPreconditionList");
                final int _cursorIndexOfVehicleDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDueDate");
                final int _cursorIndexOfRevocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "revocationTime");
                final int _cursorIndexOfHardwareType = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareType");
                final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                final int _cursorIndexOfFuelVolumeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelVolumeMax");
                final int _cursorIndexOfMileageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mileageMax");
                final int _cursorIndexOfUiDisplayRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "uiDisplayRelation");
                final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
                final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                final int _cursorIndexOfVehicleStudy = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStudy");
                final int _cursorIndexOfConfigMap = CursorUtil.getColumnIndexOrThrow(_cursor, "configMap");
                final int _cursorIndexOfVehicleControlTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleControlTime");
                final int _cursorIndexOfVehicleModelPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelPicture");
                final int _cursorIndexOfVehicleStatusLowFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusLowFrequency");
                final int _cursorIndexOfVehicleStatusHighFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusHighFrequency");
                final int _cursorIndexOfVehicleEndUri = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleEndUri");
                final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "bizType");
                final int _cursorIndexOfKeyGenerateDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "keyGenerateDetail");
                // The list capacity comes from the cursor's row count, so a user with 2 detail
                // rows gets a list with room for 2.
                final List<VehicleDetailBean> _result = new ArrayList<VehicleDetailBean>(_cursor.getCount());
                // Each row is decoded with the same column rules as getVehicle, including the
                // converter-based fields. This loop and the single-row readers must stay in step.
                while (_cursor.moveToNext()) {
                    final VehicleDetailBean _item;
                    final String _tmpSn;
                    if (_cursor.isNull(_cursorIndexOfSn)) {
                        _tmpSn = null;
                    } else {
                        _tmpSn = _cursor.getString(_cursorIndexOfSn);
                    }
                    final String _tmpVin;
                    if (_cursor.isNull(_cursorIndexOfVin)) {
                        _tmpVin = null;
                    } else {
                        _tmpVin = _cursor.getString(_cursorIndexOfVin);
                    }
                    final long _tmpStartTime;
                    _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                    final long _tmpEndTime;
                    _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                    final int _tmpElectricCar;
                    _tmpElectricCar = _cursor.getInt(_cursorIndexOfElectricCar);
                    final int _tmpKeyStatus;
                    _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                    final String _tmpKeyId;
                    if (_cursor.isNull(_cursorIndexOfKeyId)) {
                        _tmpKeyId = null;
                    } else {
                        _tmpKeyId = _cursor.getString(_cursorIndexOfKeyId);
                    }
                    final int _tmpIsFreeze;
                    _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                    final int _tmpIsOwner;
                    _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                    final String _tmpUserId;
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                    }
                    final String _tmpRoleId;
                    if (_cursor.isNull(_cursorIndexOfRoleId)) {
                        _tmpRoleId = null;
                    } else {
                        _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                    }
                    final String _tmpOwnerUserMobile;
                    if (_cursor.isNull(_cursorIndexOfOwnerUserMobile)) {
                        _tmpOwnerUserMobile = null;
                    } else {
                        _tmpOwnerUserMobile = _cursor.getString(_cursorIndexOfOwnerUserMobile);
                    }
                    final String _tmpTransferUserMobile;
                    if (_cursor.isNull(_cursorIndexOfTransferUserMobile)) {
                        _tmpTransferUserMobile = null;
                    } else {
                        _tmpTransferUserMobile = _cursor.getString(_cursorIndexOfTransferUserMobile);
                    }
                    final String _tmpKpre;
                    if (_cursor.isNull(_cursorIndexOfKpre)) {
                        _tmpKpre = null;
                    } else {
                        _tmpKpre = _cursor.getString(_cursorIndexOfKpre);
                    }
                    final String _tmpVehicleName;
                    if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                        _tmpVehicleName = null;
                    } else {
                        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                    }
                    final String _tmpVehicleModelName;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                        _tmpVehicleModelName = null;
                    } else {
                        _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                    }
                    final String _tmpVehicleModelId;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                        _tmpVehicleModelId = null;
                    } else {
                        _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                    }
                    final String _tmpVehicleModelIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                        _tmpVehicleModelIcon = null;
                    } else {
                        _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                    }
                    final String _tmpMacAddress;
                    if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                        _tmpMacAddress = null;
                    } else {
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                    }
                    final String _tmpVehicleStatusData;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusData)) {
                        _tmpVehicleStatusData = null;
                    } else {
                        _tmpVehicleStatusData = _cursor.getString(_cursorIndexOfVehicleStatusData);
                    }
                    final ArrayList<String> _tmpVehicleCtrlCmdList;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfVehicleCtrlCmdList)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfVehicleCtrlCmdList);
                    }
                    // The same converter calls as in getVehicle turn stored text back into lists
                    // and beans for every row, so an unreadable value in one row affects only what
                    // the converter returns for that row.
                    _tmpVehicleCtrlCmdList = __vehicleItemTypeConverters.jsonToStringArray(_tmp);
                    final boolean _tmpSelected;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                    _tmpSelected = _tmp_1 != 0;
                    final AirConditionBean _tmpAirCondition;
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfAirCondition)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfAirCondition);
                    }
                    _tmpAirCondition = __vehicleItemTypeConverters.jsonToAirConditionBean(_tmp_2);
                    final Boolean _tmpNeedUpdateAPP;
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfNeedUpdateAPP)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedUpdateAPP);
                    }
                    if (_tmp_3 == null) {
                        _tmpNeedUpdateAPP = null;
                    } else {
                        _tmpNeedUpdateAPP = _tmp_3 != 0;
                    }
                    final Boolean _tmpNeedUpdateFirmware;
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfNeedUpdateFirmware)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                    }
                    if (_tmp_4 == null) {
                        _tmpNeedUpdateFirmware = null;
                    } else {
                        _tmpNeedUpdateFirmware = _tmp_4 != 0;
                    }
                    final String _tmpCurrentFirmwareVersion;
                    if (_cursor.isNull(_cursorIndexOfCurrentFirmwareVersion)) {
                        _tmpCurrentFirmwareVersion = null;
                    } else {
                        _tmpCurrentFirmwareVersion = _cursor.getString(_cursorIndexOfCurrentFirmwareVersion);
                    }
                    final String _tmpLatestFirmwareVersion;
                    if (_cursor.isNull(_cursorIndexOfLatestFirmwareVersion)) {
                        _tmpLatestFirmwareVersion = null;
                    } else {
                        _tmpLatestFirmwareVersion = _cursor.getString(_cursorIndexOfLatestFirmwareVersion);
                    }
                    final String _tmpLatestFirmwareContent;
                    if (_cursor.isNull(_cursorIndexOfLatestFirmwareContent)) {
                        _tmpLatestFirmwareContent = null;
                    } else {
                        _tmpLatestFirmwareContent = _cursor.getString(_cursorIndexOfLatestFirmwareContent);
                    }
                    final String _tmpCommandPreconditionList;
                    if (_cursor.isNull(_cursorIndexOfCommandPreconditionList)) {
                        _tmpCommandPreconditionList = null;
                    } else {
                        _tmpCommandPreconditionList = _cursor.getString(_cursorIndexOfCommandPreconditionList);
                    }
                    final long _tmpVehicleDueDate;
                    _tmpVehicleDueDate = _cursor.getLong(_cursorIndexOfVehicleDueDate);
                    final long _tmpRevocationTime;
                    _tmpRevocationTime = _cursor.getLong(_cursorIndexOfRevocationTime);
                    final int _tmpHardwareType;
                    _tmpHardwareType = _cursor.getInt(_cursorIndexOfHardwareType);
                    final String _tmpVehicleBrandIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                        _tmpVehicleBrandIcon = null;
                    } else {
                        _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                    }
                    final int _tmpFuelVolumeMax;
                    _tmpFuelVolumeMax = _cursor.getInt(_cursorIndexOfFuelVolumeMax);
                    final Integer _tmpMileageMax;
                    if (_cursor.isNull(_cursorIndexOfMileageMax)) {
                        _tmpMileageMax = null;
                    } else {
                        _tmpMileageMax = _cursor.getInt(_cursorIndexOfMileageMax);
                    }
                    final String _tmpUiDisplayRelation;
                    if (_cursor.isNull(_cursorIndexOfUiDisplayRelation)) {
                        _tmpUiDisplayRelation = null;
                    } else {
                        _tmpUiDisplayRelation = _cursor.getString(_cursorIndexOfUiDisplayRelation);
                    }
                    final Integer _tmpTaskId;
                    if (_cursor.isNull(_cursorIndexOfTaskId)) {
                        _tmpTaskId = null;
                    } else {
                        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
                    }
                    final String _tmpVehicleBrandCode;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                        _tmpVehicleBrandCode = null;
                    } else {
                        _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                    }
                    final VehicleStudyBean _tmpVehicleStudy;
                    final String _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfVehicleStudy)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfVehicleStudy);
                    }
                    _tmpVehicleStudy = __vehicleItemTypeConverters.jsonToVehicleStudyBean(_tmp_5);
                    final ArrayList<VehicleSettingConfigMapBean> _tmpConfigMap;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfConfigMap)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfConfigMap);
                    }
                    _tmpConfigMap = __vehicleItemTypeConverters.jsonToConfigMap(_tmp_6);
                    final String _tmpVehicleControlTime;
                    if (_cursor.isNull(_cursorIndexOfVehicleControlTime)) {
                        _tmpVehicleControlTime = null;
                    } else {
                        _tmpVehicleControlTime = _cursor.getString(_cursorIndexOfVehicleControlTime);
                    }
                    final String _tmpVehicleModelPicture;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelPicture)) {
                        _tmpVehicleModelPicture = null;
                    } else {
                        _tmpVehicleModelPicture = _cursor.getString(_cursorIndexOfVehicleModelPicture);
                    }
                    final String _tmpVehicleStatusLowFrequency;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusLowFrequency)) {
                        _tmpVehicleStatusLowFrequency = null;
                    } else {
                        _tmpVehicleStatusLowFrequency = _cursor.getString(_cursorIndexOfVehicleStatusLowFrequency);
                    }
                    final String _tmpVehicleStatusHighFrequency;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusHighFrequency)) {
                        _tmpVehicleStatusHighFrequency = null;
                    } else {
                        _tmpVehicleStatusHighFrequency = _cursor.getString(_cursorIndexOfVehicleStatusHighFrequency);
                    }
                    final ArrayList<VehicleEndUriBean> _tmpVehicleEndUri;
                    final String _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfVehicleEndUri)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getString(_cursorIndexOfVehicleEndUri);
                    }
                    _tmpVehicleEndUri = __vehicleItemTypeConverters.jsonToEndUri(_tmp_7);
                    final int _tmpBizType;
                    _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
                    final KeyGenerateDetailBean _tmpKeyGenerateDetail;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfKeyGenerateDetail)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfKeyGenerateDetail);
                    }
                    _tmpKeyGenerateDetail = __vehicleItemTypeConverters.jsonToKeyGenerateDetail(_tmp_8);
                    // The bean is built positionally for each row. A mismatch between the argument
                    // order here and the column order would show up only as wrong field values.
                    _item = new VehicleDetailBean(_tmpSn,_tmpVin,_tmpStartTime,_tmpEndTime,_tmpElectricCar,_tmpKeyStatus,_tmpKeyId,_tmpIsFreeze,_tmpIsOwner,_tmpUserId,_tmpRoleId,_tmpOwnerUserMobile,_tmpTransferUserMobile,_tmpKpre,_tmpVehicleName,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpMacAddress,_tmpVehicleStatusData,_tmpVehicleCtrlCmdList,_tmpSelected,_tmpAirCondition,_tmpNeedUpdateAPP,_tmpNeedUpdateFirmware,_tmpCurrentFirmwareVersion,_tmpLatestFirmwareVersion,_tmpLatestFirmwareContent,_tmpCommandPreconditionList,_tmpVehicleDueDate,_tmpRevocationTime,_tmpHardwareType,_tmpVehicleBrandIcon,_tmpFuelVolumeMax,_tmpMileageMax,_tmpUiDisplayRelation,_tmpTaskId,_tmpVehicleBrandCode,_tmpVehicleStudy,_tmpConfigMap,_tmpVehicleControlTime,_tmpVehicleModelPicture,_tmpVehicleStatusLowFrequency,_tmpVehicleStatusHighFrequency,_tmpVehicleEndUri,_tmpBizType,_tmpKeyGenerateDetail);
                    _result.add(_item);
                }
                // Committed only after every row has been converted, so an exception in any
                // converter leaves the transaction uncommitted.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    // Blocking counterpart of getVehicle, with the same SQL, the same binding order and the same
    // rule of first row or null.
    @Override
    public VehicleDetailBean getVehicleSync(final String sn, final String userId) {
        final String _sql = "SELECT * FROM vehicle_detail  WHERE sn = ? AND userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // sn is bound at 1 and userId at 2. If either is null, the lookup always returns null.
        if (sn == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sn);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        // Same guard as the other blocking readers: it refuses to run from inside a suspending
        // transaction's coroutine context.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                final int _cursorIndexOfElectricCar = CursorUtil.getColumnIndexOrThrow(_cursor, "electricCar");
                final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                final int _cursorIndexOfKeyId = CursorUtil.getColumnIndexOrThrow(_cursor, "keyId");
                final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                final int _cursorIndexOfOwnerUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserMobile");
                final int _cursorIndexOfTransferUserMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "transferUserMobile");
                final int _cursorIndexOfKpre = CursorUtil.getColumnIndexOrThrow(_cursor, "kpre");
                final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                final int _cursorIndexOfMacAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "macAddress");
                final int _cursorIndexOfVehicleStatusData = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusData");
                final int _cursorIndexOfVehicleCtrlCmdList = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleCtrlCmdList");
                final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                final int _cursorIndexOfAirCondition = CursorUtil.getColumnIndexOrThrow(_cursor, "airCondition");
                final int _cursorIndexOfNeedUpdateAPP = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateAPP");
                final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                final int _cursorIndexOfCurrentFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "currentFirmwareVersion");
                final int _cursorIndexOfLatestFirmwareVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareVersion");
                final int _cursorIndexOfLatestFirmwareContent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestFirmwareContent");
                final int _cursorIndexOfCommandPreconditionList = CursorUtil.getColumnIndexOrThrow(_cursor, "commandPreconditionList");
                final int _cursorIndexOfVehicleDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleDueDate");
                final int _cursorIndexOfRevocationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "revocationTime");
                final int _cursorIndexOfHardwareType = CursorUtil.getColumnIndexOrThrow(_cursor, "hardwareType");
                final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                final int _cursorIndexOfFuelVolumeMax = CursorUtil.getColumnIndexOrThrow(_cursor, "fuelVolumeMax");
                final int _cursorIndexOfMileageMax = CursorUtil.getColumnIndexOrThrow(_cursor, "mileageMax");
                final int _cursorIndexOfUiDisplayRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "uiDisplayRelation");
                final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
                final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                final int _cursorIndexOfVehicleStudy = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStudy");
                final int _cursorIndexOfConfigMap = CursorUtil.getColumnIndexOrThrow(_cursor, "configMap");
                final int _cursorIndexOfVehicleControlTime = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleControlTime");
                final int _cursorIndexOfVehicleModelPicture = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelPicture");
                final int _cursorIndexOfVehicleStatusLowFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusLowFrequency");
                final int _cursorIndexOfVehicleStatusHighFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleStatusHighFrequency");
                final int _cursorIndexOfVehicleEndUri = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleEndUri");
                final int _cursorIndexOfBizType = CursorUtil.getColumnIndexOrThrow(_cursor, "bizType");
                final int _cursorIndexOfKeyGenerateDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "keyGenerateDetail");
                final VehicleDetailBean _result;
                // At most one row is used, and further matches are ignored.
                if (_cursor.moveToFirst()) {
                    final String _tmpSn;
                    if (_cursor.isNull(_cursorIndexOfSn)) {
                        _tmpSn = null;
                    } else {
                        _tmpSn = _cursor.getString(_cursorIndexOfSn);
                    }
                    final String _tmpVin;
                    if (_cursor.isNull(_cursorIndexOfVin)) {
                        _tmpVin = null;
                    } else {
                        _tmpVin = _cursor.getString(_cursorIndexOfVin);
                    }
                    final long _tmpStartTime;
                    _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                    final long _tmpEndTime;
                    _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                    final int _tmpElectricCar;
                    _tmpElectricCar = _cursor.getInt(_cursorIndexOfElectricCar);
                    final int _tmpKeyStatus;
                    _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                    final String _tmpKeyId;
                    if (_cursor.isNull(_cursorIndexOfKeyId)) {
                        _tmpKeyId = null;
                    } else {
                        _tmpKeyId = _cursor.getString(_cursorIndexOfKeyId);
                    }
                    final int _tmpIsFreeze;
                    _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                    final int _tmpIsOwner;
                    _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                    final String _tmpUserId;
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                    }
                    final String _tmpRoleId;
                    if (_cursor.isNull(_cursorIndexOfRoleId)) {
                        _tmpRoleId = null;
                    } else {
                        _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                    }
                    final String _tmpOwnerUserMobile;
                    if (_cursor.isNull(_cursorIndexOfOwnerUserMobile)) {
                        _tmpOwnerUserMobile = null;
                    } else {
                        _tmpOwnerUserMobile = _cursor.getString(_cursorIndexOfOwnerUserMobile);
                    }
                    final String _tmpTransferUserMobile;
                    if (_cursor.isNull(_cursorIndexOfTransferUserMobile)) {
                        _tmpTransferUserMobile = null;
                    } else {
                        _tmpTransferUserMobile = _cursor.getString(_cursorIndexOfTransferUserMobile);
                    }
                    final String _tmpKpre;
                    if (_cursor.isNull(_cursorIndexOfKpre)) {
                        _tmpKpre = null;
                    } else {
                        _tmpKpre = _cursor.getString(_cursorIndexOfKpre);
                    }
                    final String _tmpVehicleName;
                    if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                        _tmpVehicleName = null;
                    } else {
                        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                    }
                    final String _tmpVehicleModelName;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                        _tmpVehicleModelName = null;
                    } else {
                        _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                    }
                    final String _tmpVehicleModelId;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                        _tmpVehicleModelId = null;
                    } else {
                        _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                    }
                    final String _tmpVehicleModelIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                        _tmpVehicleModelIcon = null;
                    } else {
                        _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                    }
                    final String _tmpMacAddress;
                    if (_cursor.isNull(_cursorIndexOfMacAddress)) {
                        _tmpMacAddress = null;
                    } else {
                        _tmpMacAddress = _cursor.getString(_cursorIndexOfMacAddress);
                    }
                    final String _tmpVehicleStatusData;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusData)) {
                        _tmpVehicleStatusData = null;
                    } else {
                        _tmpVehicleStatusData = _cursor.getString(_cursorIndexOfVehicleStatusData);
                    }
                    final ArrayList<String> _tmpVehicleCtrlCmdList;
                    final String _tmp;
                    if (_cursor.isNull(_cursorIndexOfVehicleCtrlCmdList)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfVehicleCtrlCmdList);
                    }
                    _tmpVehicleCtrlCmdList = __vehicleItemTypeConverters.jsonToStringArray(_tmp);
                    final boolean _tmpSelected;
                    final int _tmp_1;
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                    _tmpSelected = _tmp_1 != 0;
                    final AirConditionBean _tmpAirCondition;
                    final String _tmp_2;
                    if (_cursor.isNull(_cursorIndexOfAirCondition)) {
                        _tmp_2 = null;
                    } else {
                        _tmp_2 = _cursor.getString(_cursorIndexOfAirCondition);
                    }
                    _tmpAirCondition = __vehicleItemTypeConverters.jsonToAirConditionBean(_tmp_2);
                    final Boolean _tmpNeedUpdateAPP;
                    final Integer _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfNeedUpdateAPP)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getInt(_cursorIndexOfNeedUpdateAPP);
                    }
                    if (_tmp_3 == null) {
                        _tmpNeedUpdateAPP = null;
                    } else {
                        _tmpNeedUpdateAPP = _tmp_3 != 0;
                    }
                    final Boolean _tmpNeedUpdateFirmware;
                    final Integer _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfNeedUpdateFirmware)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                    }
                    if (_tmp_4 == null) {
                        _tmpNeedUpdateFirmware = null;
                    } else {
                        _tmpNeedUpdateFirmware = _tmp_4 != 0;
                    }
                    final String _tmpCurrentFirmwareVersion;
                    if (_cursor.isNull(_cursorIndexOfCurrentFirmwareVersion)) {
                        _tmpCurrentFirmwareVersion = null;
                    } else {
                        _tmpCurrentFirmwareVersion = _cursor.getString(_cursorIndexOfCurrentFirmwareVersion);
                    }
                    final String _tmpLatestFirmwareVersion;
                    if (_cursor.isNull(_cursorIndexOfLatestFirmwareVersion)) {
                        _tmpLatestFirmwareVersion = null;
                    } else {
                        _tmpLatestFirmwareVersion = _cursor.getString(_cursorIndexOfLatestFirmwareVersion);
                    }
                    final String _tmpLatestFirmwareContent;
                    if (_cursor.isNull(_cursorIndexOfLatestFirmwareContent)) {
                        _tmpLatestFirmwareContent = null;
                    } else {
                        _tmpLatestFirmwareContent = _cursor.getString(_cursorIndexOfLatestFirmwareContent);
                    }
                    final String _tmpCommandPreconditionList;
                    if (_cursor.isNull(_cursorIndexOfCommandPreconditionList)) {
                        _tmpCommandPreconditionList = null;
                    } else {
                        _tmpCommandPreconditionList = _cursor.getString(_cursorIndexOfCommandPreconditionList);
                    }
                    final long _tmpVehicleDueDate;
                    _tmpVehicleDueDate = _cursor.getLong(_cursorIndexOfVehicleDueDate);
                    final long _tmpRevocationTime;
                    _tmpRevocationTime = _cursor.getLong(_cursorIndexOfRevocationTime);
                    final int _tmpHardwareType;
                    _tmpHardwareType = _cursor.getInt(_cursorIndexOfHardwareType);
                    final String _tmpVehicleBrandIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                        _tmpVehicleBrandIcon = null;
                    } else {
                        _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                    }
                    final int _tmpFuelVolumeMax;
                    _tmpFuelVolumeMax = _cursor.getInt(_cursorIndexOfFuelVolumeMax);
                    final Integer _tmpMileageMax;
                    if (_cursor.isNull(_cursorIndexOfMileageMax)) {
                        _tmpMileageMax = null;
                    } else {
                        _tmpMileageMax = _cursor.getInt(_cursorIndexOfMileageMax);
                    }
                    final String _tmpUiDisplayRelation;
                    if (_cursor.isNull(_cursorIndexOfUiDisplayRelation)) {
                        _tmpUiDisplayRelation = null;
                    } else {
                        _tmpUiDisplayRelation = _cursor.getString(_cursorIndexOfUiDisplayRelation);
                    }
                    final Integer _tmpTaskId;
                    if (_cursor.isNull(_cursorIndexOfTaskId)) {
                        _tmpTaskId = null;
                    } else {
                        _tmpTaskId = _cursor.getInt(_cursorIndexOfTaskId);
                    }
                    final String _tmpVehicleBrandCode;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                        _tmpVehicleBrandCode = null;
                    } else {
                        _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                    }
                    final VehicleStudyBean _tmpVehicleStudy;
                    final String _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfVehicleStudy)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfVehicleStudy);
                    }
                    _tmpVehicleStudy = __vehicleItemTypeConverters.jsonToVehicleStudyBean(_tmp_5);
                    final ArrayList<VehicleSettingConfigMapBean> _tmpConfigMap;
                    final String _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfConfigMap)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getString(_cursorIndexOfConfigMap);
                    }
                    _tmpConfigMap = __vehicleItemTypeConverters.jsonToConfigMap(_tmp_6);
                    final String _tmpVehicleControlTime;
                    if (_cursor.isNull(_cursorIndexOfVehicleControlTime)) {
                        _tmpVehicleControlTime = null;
                    } else {
                        _tmpVehicleControlTime = _cursor.getString(_cursorIndexOfVehicleControlTime);
                    }
                    final String _tmpVehicleModelPicture;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelPicture)) {
                        _tmpVehicleModelPicture = null;
                    } else {
                        _tmpVehicleModelPicture = _cursor.getString(_cursorIndexOfVehicleModelPicture);
                    }
                    final String _tmpVehicleStatusLowFrequency;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusLowFrequency)) {
                        _tmpVehicleStatusLowFrequency = null;
                    } else {
                        _tmpVehicleStatusLowFrequency = _cursor.getString(_cursorIndexOfVehicleStatusLowFrequency);
                    }
                    final String _tmpVehicleStatusHighFrequency;
                    if (_cursor.isNull(_cursorIndexOfVehicleStatusHighFrequency)) {
                        _tmpVehicleStatusHighFrequency = null;
                    } else {
                        _tmpVehicleStatusHighFrequency = _cursor.getString(_cursorIndexOfVehicleStatusHighFrequency);
                    }
                    final ArrayList<VehicleEndUriBean> _tmpVehicleEndUri;
                    final String _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfVehicleEndUri)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getString(_cursorIndexOfVehicleEndUri);
                    }
                    _tmpVehicleEndUri = __vehicleItemTypeConverters.jsonToEndUri(_tmp_7);
                    final int _tmpBizType;
                    _tmpBizType = _cursor.getInt(_cursorIndexOfBizType);
                    final KeyGenerateDetailBean _tmpKeyGenerateDetail;
                    final String _tmp_8;
                    if (_cursor.isNull(_cursorIndexOfKeyGenerateDetail)) {
                        _tmp_8 = null;
                    } else {
                        _tmp_8 = _cursor.getString(_cursorIndexOfKeyGenerateDetail);
                    }
                    _tmpKeyGenerateDetail = __vehicleItemTypeConverters.jsonToKeyGenerateDetail(_tmp_8);
                    // The decoded bean is identical in shape to the one the suspend getVehicle
                    // builds from the same row.
                    _result = new VehicleDetailBean(_tmpSn,_tmpVin,_tmpStartTime,_tmpEndTime,_tmpElectricCar,_tmpKeyStatus,_tmpKeyId,_tmpIsFreeze,_tmpIsOwner,_tmpUserId,_tmpRoleId,_tmpOwnerUserMobile,_tmpTransferUserMobile,_tmpKpre,_tmpVehicleName,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpMacAddress,_tmpVehicleStatusData,_tmpVehicleCtrlCmdList,_tmpSelected,_tmpAirCondition,_tmpNeedUpdateAPP,_tmpNeedUpdateFirmware,_tmpCurrentFirmwareVersion,_tmpLatestFirmwareVersion,_tmpLatestFirmwareContent,_tmpCommandPreconditionList,_tmpVehicleDueDate,_tmpRevocationTime,_tmpHardwareType,_tmpVehicleBrandIcon,_tmpFuelVolumeMax,_tmpMileageMax,_tmpUiDisplayRelation,_tmpTaskId,_tmpVehicleBrandCode,_tmpVehicleStudy,_tmpConfigMap,_tmpVehicleControlTime,_tmpVehicleModelPicture,_tmpVehicleStatusLowFrequency,_tmpVehicleStatusHighFrequency,_tmpVehicleEndUri,_tmpBizType,_tmpKeyGenerateDetail);
                } else {
                    // No matching row, so the method returns null to the blocking caller.
                    _result = null;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    // Blocking counterpart of getVehicleList(userId). It returns an empty list, not null, when the
    // user has no rows.
    @Override
    public List<VehicleListBean> getVehiclesListSync(final String userId) {
        final String _sql = "SELECT * FROM vehicle_list WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (userId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, userId);
        }
        // The check comes before beginTransaction, so a call from the wrong context throws before
        // any database work starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
                final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
                final int _cursorIndexOfVin = CursorUtil.getColumnIndexOrThrow(_cursor, "vin");
                final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "roleId");
                final int _cursorIndexOfVehicleName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleName");
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
                final int _cursorIndexOfVehicleModelName = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelName");
                final int _cursorIndexOfVehicleModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelId");
                final int _cursorIndexOfVehicleModelIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleModelIcon");
                final int _cursorIndexOfVehicleBrandCode = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandCode");
                final int _cursorIndexOfVehicleBrandIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "vehicleBrandIcon");
                final int _cursorIndexOfNeedUpdateFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "needUpdateFirmware");
                final int _cursorIndexOfKeyStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "keyStatus");
                final int _cursorIndexOfIsOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "isOwner");
                final int _cursorIndexOfIsFreeze = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeze");
                final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
                // Capacity is preset from the cursor count, so the list holds every matching row
                // without resizing.
                final List<VehicleListBean> _result = new ArrayList<VehicleListBean>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final VehicleListBean _item;
                    final String _tmpSn;
                    if (_cursor.isNull(_cursorIndexOfSn)) {
                        _tmpSn = null;
                    } else {
                        _tmpSn = _cursor.getString(_cursorIndexOfSn);
                    }
                    final String _tmpVin;
                    if (_cursor.isNull(_cursorIndexOfVin)) {
                        _tmpVin = null;
                    } else {
                        _tmpVin = _cursor.getString(_cursorIndexOfVin);
                    }
                    final String _tmpRoleId;
                    if (_cursor.isNull(_cursorIndexOfRoleId)) {
                        _tmpRoleId = null;
                    } else {
                        _tmpRoleId = _cursor.getString(_cursorIndexOfRoleId);
                    }
                    final String _tmpVehicleName;
                    if (_cursor.isNull(_cursorIndexOfVehicleName)) {
                        _tmpVehicleName = null;
                    } else {
                        _tmpVehicleName = _cursor.getString(_cursorIndexOfVehicleName);
                    }
                    final String _tmpUserId;
                    if (_cursor.isNull(_cursorIndexOfUserId)) {
                        _tmpUserId = null;
                    } else {
                        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                    }
                    final String _tmpVehicleModelName;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelName)) {
                        _tmpVehicleModelName = null;
                    } else {
                        _tmpVehicleModelName = _cursor.getString(_cursorIndexOfVehicleModelName);
                    }
                    final String _tmpVehicleModelId;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelId)) {
                        _tmpVehicleModelId = null;
                    } else {
                        _tmpVehicleModelId = _cursor.getString(_cursorIndexOfVehicleModelId);
                    }
                    final String _tmpVehicleModelIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleModelIcon)) {
                        _tmpVehicleModelIcon = null;
                    } else {
                        _tmpVehicleModelIcon = _cursor.getString(_cursorIndexOfVehicleModelIcon);
                    }
                    final String _tmpVehicleBrandCode;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandCode)) {
                        _tmpVehicleBrandCode = null;
                    } else {
                        _tmpVehicleBrandCode = _cursor.getString(_cursorIndexOfVehicleBrandCode);
                    }
                    final String _tmpVehicleBrandIcon;
                    if (_cursor.isNull(_cursorIndexOfVehicleBrandIcon)) {
                        _tmpVehicleBrandIcon = null;
                    } else {
                        _tmpVehicleBrandIcon = _cursor.getString(_cursorIndexOfVehicleBrandIcon);
                    }
                    final boolean _tmpNeedUpdateFirmware;
                    final int _tmp;
                    _tmp = _cursor.getInt(_cursorIndexOfNeedUpdateFirmware);
                    _tmpNeedUpdateFirmware = _tmp != 0;
                    final int _tmpKeyStatus;
                    _tmpKeyStatus = _cursor.getInt(_cursorIndexOfKeyStatus);
                    final int _tmpIsOwner;
                    _tmpIsOwner = _cursor.getInt(_cursorIndexOfIsOwner);
                    final int _tmpIsFreeze;
                    _tmpIsFreeze = _cursor.getInt(_cursorIndexOfIsFreeze);
                    final Boolean _tmpSelected;
                    final Integer _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfSelected)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
                    }
                    if (_tmp_1 == null) {
                        _tmpSelected = null;
                    } else {
                        _tmpSelected = _tmp_1 != 0;
                    }
                    // Same positional construction and decoding as in the three suspend list
                    // readers.
                    _item = new VehicleListBean(_tmpSn,_tmpVin,_tmpRoleId,_tmpVehicleName,_tmpUserId,_tmpVehicleModelName,_tmpVehicleModelId,_tmpVehicleModelIcon,_tmpVehicleBrandCode,_tmpVehicleBrandIcon,_tmpNeedUpdateFirmware,_tmpKeyStatus,_tmpIsOwner,_tmpIsFreeze,_tmpSelected);
                    _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    // Inserts each element of the list in order inside one transaction. An element that conflicts
    // with a stored row on a key replaces that row, and an empty list writes nothing but still
    // commits.
    @Override
    public Object insertVehicleList(final List<VehicleListBean> vehicleListBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // The adapter binds and executes once per element. If one element throws, the
                    // whole batch rolls back, because setTransactionSuccessful is never reached.
                    __insertionAdapterOfVehicleListBean.insert(vehicleListBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Runs CommonDao's default body inside RoomDatabaseKt.withTransaction, so every DAO call that
    // body makes joins one transaction. The transaction commits when the body returns and rolls
    // back if the body throws.
    @Override
    public Object updateVehicleList(final List<VehicleListBean> vehicleBean,
           Continuation<? super Unit> $completion) {
        // CommonDao.super calls the interface's default method rather than this override, which
        // prevents the method from recursing into itself. p1 is the continuation that
        // withTransaction supplies to the block.
        return RoomDatabaseKt.withTransaction(__db, (Function1<Continuation<? super Unit>, Object>) p1 ->
              CommonDao.super.updateVehicleList(vehicleBean, p1), $completion);
    }

    // Stores one detail bean with replace-on-conflict semantics. A bean whose key matches a stored
    // row overwrites all 47 of that row's columns.
    @Override
    public Object insertVehicle(final VehicleDetailBean vehicleBean,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Single-bean insert through the detail insertion adapter, executed once
                    // inside this transaction.
                    __insertionAdapterOfVehicleDetailBean.insert(vehicleBean);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Runs CommonDao's default deleteAll body inside one withTransaction block, so every delete
    // that body performs commits together or not at all.
    @Override
    public Object deleteAll(Continuation<? super Unit> $completion) {
        // As in updateVehicleList, the super call reaches the interface default and does not
        // re-enter this method.
        return RoomDatabaseKt.withTransaction(__db, (Function1<Continuation<? super Unit>, Object>) p1 ->
              CommonDao.super.deleteAll(p1), $completion);
    }

    // Inserts a list of detail beans in order inside one transaction, replacing stored rows on key
    // conflicts. An empty list writes nothing.
    @Override
    public Object insertVehicleDetail(final List<VehicleDetailBean> vehicleList,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // One insert execution per element. Any failure rolls back the whole list,
                    // including the rows inserted earlier in this call.
                    __insertionAdapterOfVehicleDetailBean.insert(vehicleList);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Runs CommonDao's default deleteFormSn body inside one withTransaction block, passing userId
    // and sn through unchanged and in the same order.
    @Override
    public Object deleteFormSn(final String userId, final String sn,
           Continuation<? super Unit> $completion) {
        // The lambda captures userId and sn. The nested DAO calls in the default body share this
        // transaction and are rolled back together if any of them throws.
        return RoomDatabaseKt.withTransaction(__db, (Function1<Continuation<? super Unit>, Object>) p1 ->
              CommonDao.super.deleteFormSn(userId, sn, p1), $completion);
    }

    // Returns an empty list, which tells Room that no type converter has to be supplied through
    // the database builder. VehicleItemTypeConverters is instead constructed directly into a field
    // of this class.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
