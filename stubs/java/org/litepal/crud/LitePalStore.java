// Small replacement for LitePal's storage engine, written from the app's calls: the SQLite side of
// LitePal and LitePalSupport (one table per model class, tables created and widened on demand).
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores LitePalSupport models in one SQLite table per class, named after the simple class name.
 * The first time a class is used after initialize, its table is created, or any missing columns
 * are added. No model list or schema version is needed here, whereas LitePal takes the mapped
 * classes and the version from its litepal.xml file and upgrades tables when that version rises.
 */
public final class LitePalStore {

    /**
     * The file name is fixed here, while LitePal reads it from the dbname entry of litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> readyTables = new HashSet<>();

    private LitePalStore() {
    }

    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        readyTables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    static synchronized boolean save(LitePalSupport model) {
        SQLiteDatabase db = open(model.getClass());
        ContentValues values = toValues(model, false);
        if (model.baseObjId > 0
                && db.update(table(model.getClass()), values, "\"id\" = ?", new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return true;
        }
        long rowId = db.insert(table(model.getClass()), null, values);
        if (rowId == -1) {
            return false;
        }
        assignId(model, rowId);
        return true;
    }

    static synchronized int update(LitePalSupport model, long id) {
        SQLiteDatabase db = open(model.getClass());
        ContentValues values = toValues(model, true);
        if (values.size() == 0) {
            return 0;
        }
        return db.update(table(model.getClass()), values, "\"id\" = ?", new String[]{String.valueOf(id)});
    }

    static synchronized int delete(LitePalSupport model) {
        if (model.baseObjId <= 0) {
            return 0;
        }
        SQLiteDatabase db = open(model.getClass());
        int rows = db.delete(table(model.getClass()), "\"id\" = ?", new String[]{String.valueOf(model.baseObjId)});
        assignId(model, 0);
        return rows;
    }

    public static synchronized <T> List<T> query(Class<T> modelClass, String selection, String[] args) {
        SQLiteDatabase db = open(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(table(modelClass), null, selection, args, null, null, "\"id\"");
        try {
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T item = newInstance(modelClass);
                for (Field f : fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        f.set(item, read(cursor, index, f.getType()));
                    }
                }
                if (item instanceof LitePalSupport) {
                    assignId((LitePalSupport) item, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("LitePal: cannot load " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Opens the database and makes sure the model's table has a column for every stored field. */
    private static SQLiteDatabase open(Class<?> modelClass) {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (readyTables.contains(modelClass)) {
            return db;
        }
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table(modelClass) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        List<Field> fields = columns(modelClass);
        if (existing.isEmpty()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table(modelClass))
                    .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields) {
                sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            }
            db.execSQL(sql.append(")").toString());
        } else {
            for (Field f : fields) {
                if (!existing.contains(f.getName().toLowerCase())) {
                    db.execSQL("ALTER TABLE " + table(modelClass) + " ADD COLUMN \"" + f.getName() + "\" " + sqlType(f.getType()));
                }
            }
        }
        readyTables.add(modelClass);
        return db;
    }

    private static String table(Class<?> modelClass) {
        return "\"" + modelClass.getSimpleName() + "\"";
    }

    /** Stored fields: non-static, non-transient fields of simple types, from the class up to LitePalSupport; not "id". */
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                String name = f.getName();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || name.equalsIgnoreCase("id") || !names.add(name.toLowerCase())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Fields of any other type get no column and are skipped when saving and loading, whereas
     * LitePal also maps types such as char and java.util.Date.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return null;
    }

    /** Column values of the model; with skipDefaults, fields holding null / 0 / false are left out. */
    private static ContentValues toValues(Object model, boolean skipDefaults) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                Object v = f.get(model);
                if (skipDefaults && (v == null || v.equals(Boolean.FALSE)
                        || (v instanceof Number && ((Number) v).doubleValue() == 0))) {
                    continue;
                }
                String key = "\"" + f.getName() + "\"";
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof String) {
                    values.put(key, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(key, (Boolean) v ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(key, ((Number) v).doubleValue());
                } else {
                    values.put(key, ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException("LitePal: cannot read " + model.getClass().getName(), e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int index, Class<?> t) {
        if (t == String.class) {
            return cursor.getString(index);
        }
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getDouble(index);
    }

    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Sets the row id on the object and on its own {@code id} field (long or int), if it has one. */
    private static void assignId(LitePalSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                if (Modifier.isStatic(f.getModifiers())) {
                    return;
                }
                f.setAccessible(true);
                if (f.getType() == long.class) {
                    f.setLong(model, id);
                } else if (f.getType() == int.class) {
                    f.setInt(model, (int) id);
                }
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
