// Stand-in for DBFlow: maps a model class to its table by reflection and runs the row-level SQL.
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Convention: the table is named by @Table(name) or the class's simple name. Its columns are the
 * fields marked @Column or @PrimaryKey (declared in the class or its superclasses); a class with
 * no marked field maps all its non-static, non-transient fields. The key is the @PrimaryKey field,
 * or else a field named "id", which is then an autoincrement integer key. Supported field types:
 * int, long, short, boolean, float, double (boxed too), String, Date (stored as epoch ms) and
 * byte[]. The table is created on first use; there are no migrations.
 */
public final class TableMapping {

    private static final Map<Class<?>, TableMapping> mappings = new ConcurrentHashMap<>();

    public final String tableName;

    private final Constructor<?> constructor;

    private final List<Field> columns = new ArrayList<>();

    private Field primaryKey;

    private boolean autoincrement;

    private SQLiteDatabase created;

    private TableMapping(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && !table.name().isEmpty() ? table.name() : type.getSimpleName();
        List<Field> all = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isSynthetic() && !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    all.add(field);
                }
            }
        }
        for (Field field : all) {
            if (field.isAnnotationPresent(Column.class) || field.isAnnotationPresent(PrimaryKey.class)) {
                columns.add(field);
            }
            PrimaryKey key = field.getAnnotation(PrimaryKey.class);
            if (key != null) {
                primaryKey = field;
                autoincrement = key.autoincrement();
            }
        }
        // DBFlow maps only annotated fields unless the class sets @Table(allFields = true), while
        // here any class without a marked field falls back to every non-static, non-transient
        // field, superclass fields included.
        if (columns.isEmpty()) {
            columns.addAll(all);
        }
        if (primaryKey == null) {
            for (Field field : columns) {
                if (field.getName().equals("id")) {
                    primaryKey = field;
                    autoincrement = true;
                }
            }
        }
        if (primaryKey == null) {
            throw new IllegalStateException(type.getName() + " has no primary key");
        }
        for (Field field : columns) {
            field.setAccessible(true);
        }
        try {
            constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " has no no-argument constructor", e);
        }
    }

    public static TableMapping of(Class<?> type) {
        return mappings.computeIfAbsent(type, TableMapping::new);
    }

    /** The database, with this table created if it is not there yet. */
    public synchronized SQLiteDatabase database() {
        SQLiteDatabase db = FlowManager.getDatabase();
        if (created != db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
            for (int i = 0; i < columns.size(); i++) {
                Field field = columns.get(i);
                sql.append(i > 0 ? ", `" : "`").append(columnName(field)).append("` ").append(sqlType(field.getType()));
                if (field == primaryKey) {
                    sql.append(autoincrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(")").toString());
            created = db;
        }
        return db;
    }

    public static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null && !column.name().isEmpty() ? column.name() : field.getName();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "INTEGER";
    }

    /** A value as the database stores it, for a bound parameter. */
    public static Object toDatabaseValue(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return value;
    }

    public boolean exists(Object model) {
        Object key = keyValue(model);
        if (key == null) {
            return false;
        }
        try (Cursor cursor = database().rawQuery("SELECT 1 FROM `" + tableName + "` WHERE " + keyClause() + " LIMIT 1",
                new String[]{String.valueOf(key)})) {
            return cursor.moveToFirst();
        }
    }

    public boolean insert(Object model) {
        ContentValues values = toContentValues(model);
        if (autoincrement && keyValue(model) == null) {
            values.remove(columnName(primaryKey));
        }
        long rowId = database().insert("`" + tableName + "`", null, values);
        if (rowId == -1) {
            return false;
        }
        if (autoincrement && keyValue(model) == null) {
            setValue(model, primaryKey, rowId);
        }
        return true;
    }

    public boolean update(Object model) {
        Object key = keyValue(model);
        return key != null && database().update("`" + tableName + "`", toContentValues(model), keyClause(),
                new String[]{String.valueOf(key)}) > 0;
    }

    public boolean delete(Object model) {
        Object key = keyValue(model);
        return key != null && database().delete("`" + tableName + "`", keyClause(), new String[]{String.valueOf(key)}) > 0;
    }

    private String keyClause() {
        return "`" + columnName(primaryKey) + "` = ?";
    }

    /** The key value as stored, or null while an autoincrement key is unassigned. */
    private Object keyValue(Object model) {
        Object value = toDatabaseValue(get(model, primaryKey));
        if (autoincrement && (value == null || (value instanceof Number && ((Number) value).longValue() == 0))) {
            return null;
        }
        return value;
    }

    private static Object get(Object model, Field field) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toContentValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            String name = columnName(field);
            Object value = toDatabaseValue(get(model, field));
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Builds a model from the cursor's current row. */
    public Object fromCursor(Cursor cursor) {
        Object model;
        try {
            model = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Field field : columns) {
            int index = cursor.getColumnIndex(columnName(field));
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == byte[].class) {
                value = cursor.getBlob(index);
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else {
                value = cursor.getLong(index);
            }
            setValue(model, field, value);
        }
        return model;
    }

    private static void setValue(Object model, Field field, Object value) {
        Class<?> type = field.getType();
        Object converted = value;
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                converted = number.intValue();
            } else if (type == long.class || type == Long.class) {
                converted = number.longValue();
            } else if (type == short.class || type == Short.class) {
                converted = number.shortValue();
            } else if (type == boolean.class || type == Boolean.class) {
                converted = number.longValue() != 0;
            } else if (type == float.class || type == Float.class) {
                converted = number.floatValue();
            } else if (type == double.class || type == Double.class) {
                converted = number.doubleValue();
            } else if (type == Date.class) {
                converted = new Date(number.longValue());
            }
        }
        try {
            field.set(model, converted);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
