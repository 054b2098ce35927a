// Stand-in for the andbase framework (com.ab): reads and writes the rows of one model class's table;
// values always go in as parameters.
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBDaoImpl<T> {

    private final AbDBHelper dbHelper;
    private final Class<T> clazz;
    private final String tableName;
    private final List<Field> fields = new ArrayList<Field>();
    private Field idField;
    private SQLiteDatabase db;

    public AbDBDaoImpl(AbDBHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        this.clazz = clazz;
        this.tableName = clazz.getAnnotation(Table.class).name();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
                if (field.isAnnotationPresent(Id.class)) {
                    idField = field;
                }
            }
        }
    }

    public void startReadableDatabase() {
        db = dbHelper.getReadableDatabase();
    }

    /** Opens the database for writing; the app never asks for a transaction. */
    public void startWritableDatabase(boolean transaction) {
        // The transaction flag is ignored in this stub, whereas andbase's startWritableDatabase
        // begins a transaction on the opened database when the flag is true.
        db = dbHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        db.close();
        db = null;
    }

    /** Writes the row with the @Id field's value as given, replacing a row with the same id. */
    public long insert(T entity) {
        return db.insertWithOnConflict(tableName, null, toValues(entity, true), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Rewrites the row whose @Id column holds the entity's id. */
    public int update(T entity) {
        try {
            return db.update(tableName, toValues(entity, false), column(idField) + " = ?",
                    new String[] { String.valueOf(idField.get(entity)) });
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<T> queryList(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                T entity = clazz.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndexOrThrow(column(field));
                    Class<?> type = field.getType();
                    if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(T entity, boolean withId) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                if (field == idField && !withId) {
                    continue;
                }
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(column(field));
                } else if (value instanceof Integer || value instanceof Long) {
                    values.put(column(field), ((Number) value).longValue());
                } else {
                    values.put(column(field), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String column(Field field) {
        return field.getAnnotation(Column.class).name();
    }
}
