package com.quariria.key.components.dependence.database;

/**
 * Builds a SQLiteDB over a config; the file is opened on first use.
 */
public final class SQLiteDBFactory {
    private SQLiteDBFactory() {
    }

    public static SQLiteDB createSQLiteDB(SQLiteDBConfig config) {
        return new SQLiteDB(config);
    }
}
