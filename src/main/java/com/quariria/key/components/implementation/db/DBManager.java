/*
 * Stores and loads three kinds of records (calibration data, offline usage and personal profile)
 * in one SQLite database through the SQLiteDB wrapper, behind a single eagerly created instance.
 * init builds the wrapper from the app's files directory, a fixed name and version, and a
 * listener; if nothing calls init first, the first read or write does it with the context from
 * ContextCache. Reads turn a vin (and for two kinds also a userId) into a key, query, and pass any
 * hit through toDecrypt. Writes run toEncrypt, look up an existing row by key, and either update
 * one field of that row or save a new one.
 */
package com.quariria.key.components.implementation.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quariria.key.cache.ContextCache;
import com.quariria.key.components.dependence.database.SQLiteDB;
import com.quariria.key.components.dependence.database.SQLiteDBConfig;
import com.quariria.key.components.dependence.database.SQLiteDBFactory;
import com.quariria.key.components.dependence.database.listener.IDBListener;
import com.quariria.key.components.implementation.db.bean.CalibrateData;
import com.quariria.key.components.implementation.db.bean.OfflineUsage;
import com.quariria.key.components.implementation.db.bean.PersonalProfile;
import com.quariria.key.security.Resolver;

/**
 * db 管理类
 */

public class DBManager {

    /**
     * File name of the database, placed in the directory chosen in init.
     */
    private static final String DB_NAME = "quariria_secure_key.db";
    /**
     * Version handed to SQLiteDBConfig in init, alongside the listener whose upgrade callback has
     * an empty body.
     */
    private static final int DB_VERSION = 3;
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same sqLiteDB field.
     */
    private static DBManager instance = new DBManager();
    private SQLiteDB sqLiteDB;

    /**
     * Both callbacks have empty bodies, so nothing runs in them when the wrapper reports a create
     * or a version change.
     */
    private IDBListener idbListener = new IDBListener() {
        @Override
        public void onDbCreateHandler(SQLiteDatabase db) {

        }

        @Override
        public void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    };

    private DBManager() {

    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * If init was never called, the database is built on first use from the app context held in
     * ContextCache.
     */
    private SQLiteDB getSqLiteDB() {
        if (sqLiteDB == null) {
            init(ContextCache.getInstance().getAppContext());
        }
        return sqLiteDB;
    }

    /**
     * Falls back to SQLiteDBConfig.DEFAULT_DB_DIRECTORY_PATH only when getFilesDir returns null;
     * calling init again replaces sqLiteDB with a new wrapper.
     */
    public void init(Context appContext) {
        SQLiteDBConfig databaseConfig = new SQLiteDBConfig(appContext);
        String dbPath = SQLiteDBConfig.DEFAULT_DB_DIRECTORY_PATH;
        if (appContext.getFilesDir() != null) {
            dbPath = appContext.getFilesDir().getPath();

        }
        databaseConfig.setDbDirectoryPath(dbPath);
        databaseConfig.setDbName(DB_NAME);
        databaseConfig.setVersion(DB_VERSION);
        databaseConfig.setDbListener(idbListener);
        sqLiteDB = SQLiteDBFactory.createSQLiteDB(databaseConfig);
    }

    /**********************************读接口*************************************/
    public CalibrateData readCalibrateData(String vin) {
        if (TextUtils.isEmpty(vin)) {
            return null;
        }
        String primaryKey = Resolver.getInstance().encrypt(vin);
        CalibrateData encryptRes = getSqLiteDB().query(CalibrateData.class, primaryKey);
        if (null == encryptRes) {
            return null;
        } else {
            return encryptRes.toDecrypt();
        }
    }

    /**
     * userId is not checked, so a null or empty userId still forms a key through DBUtil; only an
     * empty vin short-circuits to null.
     */
    public OfflineUsage readOfflineUsage(String userId, String vin) {
        if (TextUtils.isEmpty(vin)) {
            return null;
        }
        String primaryKey = DBUtil.generatePrimaryKey(userId, vin);
        OfflineUsage encryptRes = getSqLiteDB().query(OfflineUsage.class, primaryKey);
        if (null == encryptRes) {
            return null;
        } else {
            return encryptRes.toDecrypt();
        }
    }

    /**
     * Same lookup as readOfflineUsage, against the PersonalProfile type; returns the toDecrypt
     * result of the stored row, or null.
     */
    public PersonalProfile readPersonProfile(String userId, String vin) {
        if (TextUtils.isEmpty(vin)) {
            return null;
        }
        String primaryKey = DBUtil.generatePrimaryKey(userId, vin);
        PersonalProfile encryptRes = getSqLiteDB().query(PersonalProfile.class, primaryKey);
        if (null == encryptRes) {
            return null;
        } else {
            return encryptRes.toDecrypt();
        }
    }

    /**********************************写接口*************************************/
    public void saveCalibrateData(CalibrateData calibrateData) {
        if (null == calibrateData) {
            return;
        }
        CalibrateData encrypt = calibrateData.toEncrypt();
        if (null == encrypt) {
            return;
        }
        CalibrateData queryData = getSqLiteDB().query(CalibrateData.class, encrypt.getVin());
        if (null != queryData) {
            queryData.setCalibrateData(encrypt.getCalibrateData());
            getSqLiteDB().update(queryData);
        } else {
            getSqLiteDB().save(encrypt);
        }
    }

    /**
     * Returns -1 for a null argument or a null toEncrypt result, 99 when an existing row was
     * updated, and otherwise whatever save reports for the new row.
     */
    public long saveOfflineUsage(OfflineUsage offlineUsage) {
        if (null == offlineUsage) {
            return -1L;
        }
        String primaryKey = DBUtil.generatePrimaryKey(offlineUsage.getUserId(), offlineUsage.getVin());
        // The key is written onto the caller's own object before toEncrypt runs, so the conversion
        // starts from an object already holding the same key that the query below uses.
        offlineUsage.setObjId(primaryKey);
        OfflineUsage encrypt = offlineUsage.toEncrypt();
        if (null == encrypt) {
            return -1L;
        }
        OfflineUsage queryData = getSqLiteDB().query(OfflineUsage.class, primaryKey);
        if (null != queryData) {
            // Only the use count is carried into the stored row; other fields of the argument are
            // not written on update.
            queryData.setOfflineUseNum(encrypt.getOfflineUseNum());
            getSqLiteDB().update(queryData);
            return 99L;
        } else {
            return getSqLiteDB().save(encrypt);
        }
    }

    /**
     * Follows the same key, return-code and update rules as saveOfflineUsage, carrying only the
     * profile field into an existing row.
     */
    public long savePersonProfile(PersonalProfile personalProfile) {
        if (null == personalProfile) {
            return -1L;
        }
        String primaryKey = DBUtil.generatePrimaryKey(personalProfile.getUserId(), personalProfile.getVin());
        personalProfile.setObjId(primaryKey);
        PersonalProfile encrypt = personalProfile.toEncrypt();
        if (null == encrypt) {
            return -1L;
        }
        PersonalProfile queryData = getSqLiteDB().query(PersonalProfile.class, primaryKey);
        if (null != queryData) {
            queryData.setProfile(encrypt.getProfile());
            getSqLiteDB().update(queryData);
            return 99L;
        } else {
            return getSqLiteDB().save(encrypt);
        }
    }
}
