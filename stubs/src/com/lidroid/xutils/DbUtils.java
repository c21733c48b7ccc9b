// Stand-in for xUtils 2: DbUtils keeps entities in SQLite, one table per entity class.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> tables = new HashSet<Class<?>>();
	private boolean allowTransaction;
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	public void configAllowTransaction(boolean allow) {
		allowTransaction = allow;
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void saveOrUpdate(Object entity) throws DbException {
		List<Field> fields = fields(entity.getClass());
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		try {
			for (int i = 0; i < fields.size(); i++) {
				cols.append(i > 0 ? "," : "").append(fields.get(i).getName());
				marks.append(i > 0 ? ",?" : "?");
				args[i] = fields.get(i).get(entity);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		String sql = "INSERT OR REPLACE INTO " + table(entity.getClass()) + " (" + cols + ") VALUES (" + marks + ")";
		try {
			createTable(entity.getClass());
			if (allowTransaction) {
				db.beginTransaction();
			}
			try {
				exec(sql, args);
				if (allowTransaction) {
					db.setTransactionSuccessful();
				}
			} finally {
				if (allowTransaction) {
					db.endTransaction();
				}
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public <T> T findById(Class<T> clazz, Object id) throws DbException {
		String sql = "SELECT * FROM " + table(clazz) + " WHERE " + key(clazz).getName() + " = ?";
		if (debug) {
			Log.d("DbUtils", sql);
		}
		Cursor c = null;
		try {
			createTable(clazz);
			c = db.rawQuery(sql, new String[] { String.valueOf(id) });
			if (!c.moveToFirst()) {
				return null;
			}
			T obj = clazz.getDeclaredConstructor().newInstance();
			for (Field f : fields(clazz)) {
				int i = c.getColumnIndex(f.getName());
				if (c.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == int.class || t == Integer.class) {
					f.set(obj, c.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(obj, c.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(obj, c.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(obj, c.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(obj, c.getDouble(i));
				} else {
					f.set(obj, c.getString(i));
				}
			}
			return obj;
		} catch (SQLException e) {
			throw new DbException(e);
		} catch (ReflectiveOperationException e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public void close() {
		db.close();
	}

	private void createTable(Class<?> clazz) {
		if (tables.contains(clazz)) {
			return;
		}
		String keyName = key(clazz).getName();
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (");
		List<Field> fields = fields(clazz);
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sb.append(i > 0 ? ", " : "").append(f.getName()).append(' ').append(type(f.getType()));
			if (f.getName().equals(keyName)) {
				sb.append(" PRIMARY KEY");
			}
		}
		exec(sb.append(')').toString(), new Object[0]);
		tables.add(clazz);
	}

	private void exec(String sql, Object[] args) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
		db.execSQL(sql, args);
	}

	private static String table(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static String type(Class<?> t) {
		if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) && !Modifier.isTransient(m)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Field key(Class<?> clazz) {
		Field named = null;
		for (Field f : fields(clazz)) {
			if (f.isAnnotationPresent(Id.class)) {
				return f;
			}
			if (named == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
				named = f;
			}
		}
		return named;
	}
}
