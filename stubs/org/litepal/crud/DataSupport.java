// Stand-in for LitePal's DataSupport: entities extend it and are stored in SQLite, one table per
// class (the class's simple name, lowercase) with an id column and one column per non-static field
// (column name = field name). Conditions are SQL (first element) with "?" values as parameters.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stores subclass instances in SQLite through reflection, with one table per class named by its
 * lowercased simple name and one column per non-static, non-synthetic field, and it runs CREATE
 * TABLE IF NOT EXISTS before every operation; LitePal instead builds its tables from the classes
 * listed in litepal.xml. save() inserts a row but does not record the new id on the object, and
 * associations between models are not stored, whereas LitePal does both.
 */
public abstract class DataSupport {

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery(conditions);
	}

	public static int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(tableName(modelClass), clause(conditions), args(conditions));
	}

	/**
	 * Writes the given columns into the matching rows. Boolean values are stored as 1/0.
	 */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		ContentValues row = new ContentValues();
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			put(row, entry.getKey(), entry.getValue());
		}
		return database(modelClass).update(tableName(modelClass), row, clause(conditions), args(conditions));
	}

	/**
	 * Inserts this object as a new row.
	 */
	public boolean save() {
		ContentValues row = new ContentValues();
		try {
			for (Field field : columns(getClass())) {
				put(row, field.getName(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return database(getClass()).insert(tableName(getClass()), null, row) != -1;
	}

	/**
	 * Writes into the matching rows the fields of this object whose values differ from those of a
	 * newly constructed instance; fields left at their default values are not written.
	 */
	public int updateAll(String... conditions) {
		ContentValues row = new ContentValues();
		try {
			Constructor<? extends DataSupport> constructor = getClass().getDeclaredConstructor();
			constructor.setAccessible(true);
			DataSupport fresh = constructor.newInstance();
			for (Field field : columns(getClass())) {
				Object value = field.get(this);
				if (!Objects.equals(value, field.get(fresh))) {
					put(row, field.getName(), value);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		if (row.size() == 0) {
			return 0;
		}
		return database(getClass()).update(tableName(getClass()), row, clause(conditions), args(conditions));
	}

	static <T> List<T> find(Class<T> modelClass, String[] conditions) {
		List<T> result = new ArrayList<T>();
		Cursor cursor = database(modelClass).query(tableName(modelClass), null, clause(conditions),
				args(conditions), null, null, "id");
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = columns(modelClass);
			while (cursor.moveToNext()) {
				T item = constructor.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(item, read(cursor, index, field.getType()));
					}
				}
				result.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	/**
	 * The database, with modelClass's table made if it does not exist yet.
	 */
	private static SQLiteDatabase database(Class<?> modelClass) {
		SQLiteDatabase db = LitePalApplication.getDatabase();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
				.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : columns(modelClass)) {
			sql.append(", ").append(field.getName()).append(' ').append(columnType(field.getType()));
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName().toLowerCase();
	}

	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : modelClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String columnType(Class<?> type) {
		if (type == int.class || type == long.class || type == boolean.class || type == Integer.class
				|| type == Long.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static void put(ContentValues row, String column, Object value) {
		if (value == null) {
			row.putNull(column);
		} else if (value instanceof Boolean) {
			row.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Float || value instanceof Double) {
			row.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			row.put(column, ((Number) value).longValue());
		} else {
			row.put(column, value.toString());
		}
	}

	private static Object read(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getString(index);
	}

	private static String clause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		return conditions == null || conditions.length < 2 ? null
				: Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
