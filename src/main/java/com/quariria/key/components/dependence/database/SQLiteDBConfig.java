package com.quariria.key.components.dependence.database;

import android.content.Context;

import com.quariria.key.components.dependence.database.listener.IDBListener;

/**
 * Where the database file lies, its name and version, and the hooks run on create and upgrade.
 */
public class SQLiteDBConfig {
    /**
     * Folder of the database; callers put it under the app's files directory.
     */
    public static final String DEFAULT_DB_DIRECTORY_PATH = "/database";

    private final Context context;
    private String dbDirectoryPath;
    private String dbName;
    private int version = 1;
    private IDBListener dbListener;

    public SQLiteDBConfig(Context context) {
        this.context = context;
    }

    /**
     * The set folder, or the app's database folder when none was set.
     */
    public String getDbDirectoryPath() {
        if (dbDirectoryPath == null) {
            return context.getDatabasePath(dbName).getParent();
        }
        return dbDirectoryPath;
    }

    public void setDbDirectoryPath(String dbDirectoryPath) {
        this.dbDirectoryPath = dbDirectoryPath;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public IDBListener getDbListener() {
        return dbListener;
    }

    public void setDbListener(IDBListener dbListener) {
        this.dbListener = dbListener;
    }
}
