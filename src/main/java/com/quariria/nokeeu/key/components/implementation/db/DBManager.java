/*
 * Keeps one profile text per user and vehicle (VIN) in a SQLite table whose primary key is that
 * pair. The singleton opens the database lazily: db() builds the SQLiteOpenHelper from SDKContext
 * on first use, and every read and write goes through it. Saving replaces any row with the same
 * pair, so the table holds at most one profile per user and vehicle. Reading builds a new
 * PersonalProfile from the stored row.
 */
package com.quariria.nokeeu.key.components.implementation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quariria.nokeeu.key.components.implementation.db.bean.PersonalProfile;
import com.quariria.nokeeu.key.global.SDKContext;

/**
 * The SDK's database: the personal profile of each user and vehicle.
 */
public class DBManager {
    private static final String DB_NAME = "quariria_nokeeu_key.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_PROFILE = "personal_profile";
    private static final DBManager instance = new DBManager();

    private SQLiteOpenHelper helper;

    private DBManager() {
    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper. The
     * first getWritableDatabase call creates the table through onCreate.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(SDKContext.get(), DB_NAME, null, DB_VERSION) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_PROFILE
                            + " (user_id TEXT NOT NULL, vin TEXT NOT NULL, profile TEXT, PRIMARY KEY (user_id, vin))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /**
     * null when the user has no row for the vehicle.
     */
    public PersonalProfile readPersonProfile(String userId, String vin) {
        // A null key returns null without opening the database.
        if (userId == null || vin == null) {
            return null;
        }
        Cursor cursor = db().query(TABLE_PROFILE, new String[]{"profile"}, "user_id = ? AND vin = ?",
                new String[]{userId, vin}, null, null, null);
        try {
            // The primary key allows at most one matching row, so only the first row is read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            PersonalProfile profile = new PersonalProfile();
            profile.setUserId(userId);
            profile.setVin(vin);
            profile.setProfile(cursor.getString(0));
            return profile;
        } finally {
            cursor.close();
        }
    }

    public void savePersonProfile(PersonalProfile profile) {
        // Both key columns are NOT NULL, so a profile missing either key is skipped rather than
        // inserted.
        if (profile == null || profile.getUserId() == null || profile.getVin() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", profile.getUserId());
        values.put("vin", profile.getVin());
        values.put("profile", profile.getProfile());
        // CONFLICT_REPLACE removes the existing row with the same user_id and vin before
        // inserting. A second save for a pair therefore overwrites the first.
        db().insertWithOnConflict(TABLE_PROFILE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
