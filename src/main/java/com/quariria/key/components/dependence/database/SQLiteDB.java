/*
 * Maps entity classes to tables by reflection, and reads, inserts and updates single rows keyed by
 * the annotated field. Each public method is synchronized; query, save and update reach the
 * database through table(). table() opens the file on first use, runs the create or upgrade hook
 * in one transaction when the stored version is below the configured one, and creates each class's
 * table once. columns() fixes the column set and rejects unsupported field types. values() turns
 * fields into bound values, and query() converts them back by field type.
 */
package com.quariria.key.components.dependence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quariria.key.components.dependence.database.annotation.PrimaryKey;
import com.quariria.key.components.dependence.database.listener.IDBListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores plain entity objects, one table per class (named after the class), one column per field
 * that is neither static nor transient, keyed by the field marked {@link PrimaryKey}. Fields may be
 * String, int, long or boolean (boxed or not). Values always go to SQLite as bound parameters.
 */
public class SQLiteDB {
    private final SQLiteDBConfig config;
    /**
     * Null until the first call opens the file; it is reset to null when migration fails, so the
     * next call tries again.
     */
    private SQLiteDatabase database;
    /**
     * Classes whose CREATE TABLE has run through this instance, so the statement is issued once
     * per class.
     */
    private final Set<Class<?>> tables = new HashSet<>();

    SQLiteDB(SQLiteDBConfig config) {
        this.config = config;
    }

    /**
     * The row of the given class whose primary key is primaryKey, or null when there is none.
     */
    public synchronized <T> T query(Class<T> type, String primaryKey) {
        // A null key returns null before the database is opened or the table is created.
        if (primaryKey == null) {
            return null;
        }
        List<Field> fields = columns(type);
        // The primary key is passed as a bound string argument; a null column list selects every
        // column.
        Cursor cursor = table(type).query(tableName(type), null, quote(primaryKey(type).getName()) + " = ?",
                new String[]{primaryKey}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Needs a no-argument constructor. A missing or throwing constructor becomes the
            // IllegalStateException below, and finally still closes the cursor.
            T entity = type.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                // A column missing from the row, or holding NULL, leaves the field at its
                // constructor value, for example 0 for an int.
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else {
                    // Only boolean types reach this branch, since columns() accepts nothing else.
                    // Any non-zero integer reads as true.
                    field.set(entity, cursor.getInt(index) != 0);
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts the entity as a new row; the row id, or -1 when the insert failed (e.g. the key is
     * taken).
     */
    public synchronized long save(Object entity) {
        // A plain insert does not overwrite a row with an existing key; SQLiteDatabase.insert
        // returns -1 instead.
        return table(entity.getClass()).insert(tableName(entity.getClass()), null, values(entity));
    }

    /**
     * Writes all columns of the entity over the row with its primary key; the number of rows
     * changed.
     */
    public synchronized int update(Object entity) {
        Field key = primaryKey(entity.getClass());
        Object keyValue = get(key, entity);
        // A null key can match no row, so 0 is returned without opening the database.
        if (keyValue == null) {
            return 0;
        }
        return table(entity.getClass()).update(tableName(entity.getClass()), values(entity),
                quote(key.getName()) + " = ?", new String[]{String.valueOf(keyValue)});
    }

    private SQLiteDatabase open() {
        if (database == null) {
            File dir = new File(config.getDbDirectoryPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(new File(dir, config.getDbName()), null);
            int oldVersion = database.getVersion();
            int newVersion = config.getVersion();
            // Stored version 0 means a new file, so the create hook runs; a lower non-zero version
            // runs the upgrade hook. A stored version above the configured one is left untouched.
            if (oldVersion < newVersion) {
                IDBListener listener = config.getDbListener();
                boolean migrated = false;
                database.beginTransaction();
                try {
                    if (listener != null) {
                        if (oldVersion == 0) {
                            listener.onDbCreateHandler(database);
                        } else {
                            listener.onUpgradeHandler(database, oldVersion, newVersion);
                        }
                    }
                    // Set inside the transaction, so the version advances only together with the
                    // hook's changes.
                    database.setVersion(newVersion);
                    database.setTransactionSuccessful();
                    migrated = true;
                } finally {
                    database.endTransaction();
                    // When a hook throws, endTransaction rolls back and the file is closed and
                    // cleared. The exception then propagates, and the next call retries the
                    // migration.
                    if (!migrated) {
                        database.close();
                        database = null;
                    }
                }
            }
        }
        return database;
    }

    /**
     * The open database, with the class's table made if this is its first use.
     */
    private SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = open();
        // CREATE TABLE IF NOT EXISTS keeps an existing table as it is and adds no columns for
        // fields added to the class later.
        if (!tables.contains(type)) {
            Field key = primaryKey(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            List<Field> fields = columns(type);
            for (int i = 0; i < fields.size(); i++) {
                Field field = fields.get(i);
                // Strings become TEXT and every int, long or boolean becomes INTEGER; only the key
                // field gets PRIMARY KEY. Example: String id (the key) and int count give ("id"
                // TEXT PRIMARY KEY, "count" INTEGER).
                sql.append(i == 0 ? "" : ", ").append(quote(field.getName()))
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER")
                        .append(field.equals(key) ? " PRIMARY KEY" : "");
            }
            db.execSQL(sql.append(")").toString());
            tables.add(type);
        }
        return db;
    }

    /**
     * Every column is written, with null fields as SQL NULL, so update overwrites every column of
     * the row.
     */
    private static ContentValues values(Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            Object value = get(field, entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                // Booleans are stored as 1 or 0, which query reads back as true when non-zero.
                // Ints are widened to long.
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Field order follows getDeclaredFields, which the JVM does not guarantee, and inherited
     * fields are not included. Synthetic fields, such as an inner class's outer reference, are
     * skipped.
     */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                continue;
            }
            Class<?> t = field.getType();
            if (t != String.class && t != int.class && t != Integer.class && t != long.class && t != Long.class
                    && t != boolean.class && t != Boolean.class) {
                throw new IllegalArgumentException("unsupported column type " + t + " of " + field);
            }
            // Lets query, get and values read and write private fields.
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    /**
     * The first annotated field in declaration order wins. That field must also be a supported,
     * non-static, non-transient column.
     */
    private static Field primaryKey(Class<?> type) {
        for (Field field : columns(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no @PrimaryKey field");
    }

    private static String tableName(Class<?> type) {
        // Uses the simple class name, so classes with the same simple name in different packages
        // share one table.
        return quote(type.getSimpleName());
    }

    /**
     * Double quotes make SQLite read the name as an identifier, so names that are SQL keywords
     * still work.
     */
    private static String quote(String name) {
        return '"' + name + '"';
    }
}
