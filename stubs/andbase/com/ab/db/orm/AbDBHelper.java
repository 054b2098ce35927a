// Stand-in for the andbase framework (com.ab): opens a database and creates one table per model class
// from its @Table/@Column/@Id annotations.
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;

public class AbDBHelper extends SQLiteOpenHelper {

    private final Class<?>[] modelClasses;

    public AbDBHelper(Context context, String name, CursorFactory factory, int version, Class<?>[] modelClasses) {
        super(context, name, factory, version);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(clazz.getAnnotation(Table.class).name()).append(" (");
            String separator = "";
            for (Field field : clazz.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                Class<?> type = field.getType();
                boolean integer = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                sql.append(separator).append(column.name()).append(integer ? " INTEGER" : " TEXT");
                if (field.isAnnotationPresent(Id.class)) {
                    sql.append(" PRIMARY KEY");
                }
                separator = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clazz : modelClasses) {
            db.execSQL("DROP TABLE IF EXISTS " + clazz.getAnnotation(Table.class).name());
        }
        onCreate(db);
    }
}
