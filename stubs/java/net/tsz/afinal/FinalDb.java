// Stand-in for afinal's FinalDb (net.tsz.afinal), written for this project. Only the members the app calls.
// One SQLite file "afinal.db"; one table per bean class (class name with '.' -> '_'), made on first use;
// columns = fields with getter (getX/isX) and setter; primary key "id" or "_id" (autoincrement).
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	private static FinalDb instance;

	private final Context app;
	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	private FinalDb(Context app) {
		this.app = app;
		db = app.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app || !instance.db.isOpen()) {
			instance = new FinalDb(app);
		}
		return instance;
	}

	/**
	 * The new row id is written back into the entity, and a failed insert throws. afinal's save
	 * leaves the id unset, and its saveBindId is the call that binds it.
	 */
	public void save(Object entity) {
		Table t = table(entity.getClass());
		long id = db.insert(t.name, t.id.column, t.values(entity));
		if (id == -1) {
			throw new RuntimeException("insert into " + t.name + " failed");
		}
		t.id.set(entity, id);
	}

	public void update(Object entity) {
		Table t = table(entity.getClass());
		db.update(t.name, t.values(entity), t.id.column + "=?", new String[] { String.valueOf(t.id.get(entity)) });
	}

	public void delete(Object entity) {
		Table t = table(entity.getClass());
		db.delete(t.name, t.id.column + "=?", new String[] { String.valueOf(t.id.get(entity)) });
	}

	public void deleteAll(Class<?> clazz) {
		db.delete(table(clazz).name, null, null);
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz).name, strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		Table t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(t.name, null, strWhere, null, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(clazz.cast(t.read(c)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private synchronized Table table(Class<?> clazz) {
		Table t = tables.get(clazz);
		if (t == null) {
			t = new Table(clazz);
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(t.name).append(" (")
					.append(t.id.column).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Property p : t.props) {
				sql.append(", ").append(p.column).append(' ').append(p.sqlType());
			}
			db.execSQL(sql.append(')').toString());
			tables.put(clazz, t);
		}
		return t;
	}

	private static class Table {
		final String name;
		final Class<?> clazz;
		Property id;
		final List<Property> props = new ArrayList<Property>();

		Table(Class<?> clazz) {
			this.clazz = clazz;
			name = clazz.getName().replace('.', '_');
			for (Class<?> k = clazz; k != null && k != Object.class; k = k.getSuperclass()) {
				for (Field f : k.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
						continue;
					}
					Property p = Property.of(clazz, f);
					if (p == null) {
						continue;
					}
					if (id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						id = p;
					} else {
						props.add(p);
					}
				}
			}
			if (id == null) {
				throw new RuntimeException(clazz.getName() + " has no id/_id field with getter and setter");
			}
		}

		ContentValues values(Object entity) {
			ContentValues cv = new ContentValues();
			for (Property p : props) {
				p.put(cv, entity);
			}
			return cv;
		}

		Object read(Cursor c) {
			try {
				Constructor<?> ctor = clazz.getDeclaredConstructor();
				ctor.setAccessible(true);
				Object o = ctor.newInstance();
				id.read(c, o);
				for (Property p : props) {
					p.read(c, o);
				}
				return o;
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static class Property {
		final String column;
		final Class<?> type;
		final Method getter, setter;

		Property(String column, Class<?> type, Method getter, Method setter) {
			this.column = column;
			this.type = type;
			this.getter = getter;
			this.setter = setter;
		}

		static Property of(Class<?> clazz, Field f) {
			Class<?> type = f.getType();
			if (!(type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class
					|| type == String.class || type == Date.class) || type == char.class) {
				return null;
			}
			String n = f.getName(), cap = Character.toUpperCase(n.charAt(0)) + n.substring(1);
			Method get = method(clazz, "get" + cap);
			if (get == null && (type == boolean.class || type == Boolean.class)) {
				get = method(clazz, "is" + cap);
				if (get == null && n.startsWith("is") && n.length() > 2) {
					get = method(clazz, n);
				}
			}
			Method set = method(clazz, "set" + cap, type);
			if (set == null && n.startsWith("is") && n.length() > 2 && (type == boolean.class || type == Boolean.class)) {
				set = method(clazz, "set" + n.substring(2), type);
			}
			return get == null || set == null || get.getReturnType() != type ? null : new Property(n, type, get, set);
		}

		private static Method method(Class<?> clazz, String name, Class<?>... args) {
			try {
				return clazz.getMethod(name, args);
			} catch (NoSuchMethodException e) {
				return null;
			}
		}

		String sqlType() {
			if (type == String.class) {
				return "TEXT";
			}
			return type == float.class || type == double.class || type == Float.class || type == Double.class
					? "REAL" : "INTEGER";
		}

		Object get(Object o) {
			try {
				return getter.invoke(o);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		void set(Object o, Object v) {
			try {
				if (v instanceof Long) {
					long l = (Long) v;
					if (type == int.class || type == Integer.class) {
						v = (int) l;
					} else if (type == boolean.class || type == Boolean.class) {
						v = l != 0;
					} else if (type == Date.class) {
						v = new Date(l);
					} else if (type == short.class || type == Short.class) {
						v = (short) l;
					} else if (type == byte.class || type == Byte.class) {
						v = (byte) l;
					}
				} else if (v instanceof Double && (type == float.class || type == Float.class)) {
					v = ((Double) v).floatValue();
				}
				if (v != null || !type.isPrimitive()) {
					setter.invoke(o, v);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		void put(ContentValues cv, Object o) {
			Object v = get(o);
			if (v == null) {
				cv.putNull(column);
			} else if (v instanceof String) {
				cv.put(column, (String) v);
			} else if (v instanceof Boolean) {
				cv.put(column, (Boolean) v ? 1 : 0);
			} else if (v instanceof Date) {
				cv.put(column, ((Date) v).getTime());
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(column, ((Number) v).doubleValue());
			} else {
				cv.put(column, ((Number) v).longValue());
			}
		}

		void read(Cursor c, Object o) {
			int i = c.getColumnIndex(column);
			if (i < 0 || c.isNull(i)) {
				set(o, null);
			} else if (type == String.class) {
				set(o, c.getString(i));
			} else if (sqlType().equals("REAL")) {
				set(o, c.getDouble(i));
			} else {
				set(o, c.getLong(i));
			}
		}
	}
}
