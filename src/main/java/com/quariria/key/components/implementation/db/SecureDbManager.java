/*
 * Stores and reads per-vehicle records in an encrypted local SQLite database through one shared
 * instance. Each save method keys the row by the MD5 of the vehicle ID, encrypts a copy of the
 * entity, then either updates the matching stored row or inserts the copy. Each getter hashes the
 * ID the same way, queries, and returns a decrypted copy. The database handle is opened lazily by
 * initDatabase on first use, with the application context from ContextCache, and is then reused by
 * every later call.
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
import com.quariria.key.components.implementation.db.bean.OfflineUsage;
import com.quariria.key.components.implementation.db.bean.PersonalProfile;
import com.quariria.key.tools.StringUtils;

public final class SecureDbManager {
    /**
     * instance
     */
    private static SecureDbManager instance = new SecureDbManager();

    /**
     * 数据库
     */
    private SQLiteDB database;

    private SecureDbManager() {
    }

    public static SecureDbManager getInstance() {
        return instance;
    }


    /**
     * Returns -1 when the entity has an empty vehicle ID or key ID, because toEncrypt then yields
     * null. Returns 99 when a row with the same key already existed and was updated. Otherwise it
     * returns whatever database.save returns for the new row.
     */
    public long savePersonalProfile(PersonalProfile entity) {
        // 获取VIN
        String vid = entity.getVehicleId();

        // 以VIN的MD5作为主键
        String objId = StringUtils.getMD5(vid);
        // This changes the caller's entity. It must run before toEncrypt, which copies objId into
        // the encrypted copy unchanged, so the stored key stays the plain hash.
        entity.setObjId(objId);

        // 加密
        PersonalProfile entityEntry = entity.toEncrypt();
        if (entityEntry == null) {
            return -1;
        }

        if (database == null) {
            initDatabase(ContextCache.getInstance().getAppContext());
        }
        // 判断是否存在
        PersonalProfile localEntity = database.query(PersonalProfile.class, objId);
        long insert;
        if (localEntity != null) {
            // Only the profile is copied onto the stored row, so its vehicle ID and key ID stay as
            // first saved. The profile goes in as given, since toEncrypt does not encrypt it.
            localEntity.setProfile(entityEntry.getProfile());
            if (database == null) {
                initDatabase(ContextCache.getInstance().getAppContext());
            }
            database.update(localEntity);
            insert = 99;
        } else {
            if (database == null) {
                initDatabase(ContextCache.getInstance().getAppContext());
            }
            insert = database.save(entityEntry);
        }
        return insert;
    }


    /**
     * Follows the same flow as savePersonalProfile. It returns -1 when the vehicle ID is empty, 99
     * after updating an existing row, and otherwise the result of database.save.
     */
    public long saveOfflineUsage(OfflineUsage entity) {
        // 获取VIN
        String vid = entity.getVehicleId();

        // 以VIN的MD5作为主键
        String objId = StringUtils.getMD5(vid);
        entity.setObjId(objId);

        // 加密
        OfflineUsage entityEntry = entity.toEncrypt();
        if (entityEntry == null) {
            return -1;
        }

        if (database == null) {
            initDatabase(ContextCache.getInstance().getAppContext());
        }
        // 判断是否存在
        OfflineUsage localEntity = database.query(OfflineUsage.class, objId);
        long insert;
        if (localEntity != null) {
            // Only the encrypted use count replaces the stored one; the vehicle ID keeps its
            // first-saved value.
            localEntity.setOfflineUseNum(entityEntry.getOfflineUseNum());
            if (database == null) {
                initDatabase(ContextCache.getInstance().getAppContext());
            }
            database.update(localEntity);
            insert = 99;
        } else {
            if (database == null) {
                initDatabase(ContextCache.getInstance().getAppContext());
            }
            insert = database.save(entityEntry);
        }
        return insert;
    }


    /**
     * Returns null for an empty ID or when no row matches. It also returns null when the stored
     * row lacks a vehicle ID or key ID, following toDecrypt's rule. Otherwise it returns a
     * decrypted copy.
     */
    public PersonalProfile getPersonalProfile(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        // 以VIN的MD5作为主键
        String objId = StringUtils.getMD5(vid);
        if (database == null) {
            initDatabase(ContextCache.getInstance().getAppContext());
        }
        PersonalProfile entry = database.query(PersonalProfile.class, objId);
        if (entry == null) {
            return null;
        }
        return entry.toDecrypt();
    }

    /**
     * Both callbacks are empty, so no work is done here when the database is created or its
     * version changes.
     */
    private final IDBListener dbListener = new IDBListener() {
        @Override
        public void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onDbCreateHandler(SQLiteDatabase db) {

        }
    };

    /**
     * 初始化数据库引擎
     *
     * @param context 上下文
     */
    private void initDatabase(Context context) {
        SQLiteDBConfig config = new SQLiteDBConfig(context);
        String dbPath;
        // Without a files directory, the default directory path is used on its own instead of
        // being appended to the app's files path.
        if (context.getFilesDir() != null) {
            dbPath = context.getFilesDir().getAbsolutePath() + SQLiteDBConfig.DEFAULT_DB_DIRECTORY_PATH;
        } else {
            dbPath = SQLiteDBConfig.DEFAULT_DB_DIRECTORY_PATH;
        }

        config.setDbDirectoryPath(dbPath);
        config.setDbName("quariria_secure_key.db");
        config.setVersion(3);
        config.setDbListener(dbListener);
        database = SQLiteDBFactory.createSQLiteDB(config);
    }


    /**
     * Mirrors getPersonalProfile, except that toDecrypt here gives null only when the stored
     * vehicle ID is empty.
     */
    public OfflineUsage getOfflineUsage(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        // 以VIN的MD5作为主键
        String objId = StringUtils.getMD5(vid);
        if (database == null) {
            initDatabase(ContextCache.getInstance().getAppContext());
        }
        OfflineUsage entry = database.query(OfflineUsage.class, objId);
        if (entry == null) {
            return null;
        }
        return entry.toDecrypt();
    }


}
