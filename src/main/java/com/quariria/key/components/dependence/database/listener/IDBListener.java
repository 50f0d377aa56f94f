package com.quariria.key.components.dependence.database.listener;

import android.database.sqlite.SQLiteDatabase;

/**
 * Hooks run when the database file is first created or its version is raised.
 */
public interface IDBListener {
    void onDbCreateHandler(SQLiteDatabase db);

    void onUpgradeHandler(SQLiteDatabase db, int oldVersion, int newVersion);
}
