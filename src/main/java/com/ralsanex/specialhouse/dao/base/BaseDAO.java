/*
 * Maps public entity fields to same-named SQLite columns by reflection, giving subclasses insert,
 * update, delete, id lookup, listing and counting over one table. Writes copy each non-static,
 * non-final public field into ContentValues; reads build an entity through its no-argument
 * constructor and fill its fields from matching columns. Each operation opens the database via
 * DBHelper and closes it before returning.
 */
package com.ralsanex.specialhouse.dao.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsanex.specialhouse.dao.impl.DAO;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BaseDAO<M> extends DBHelper implements DAO<M> {

	String currentTableName;

	public BaseDAO(Context context) {
		super(context);
		// 表名取自泛型实体类的类名
		currentTableName = getTableName();
	}

	/**
	 * Used when the table differs from the entity class name, as in FavourateDao.
	 */
	public BaseDAO(Context context, String tableName) {
		super(context);
		this.currentTableName = tableName;
	}

	@Override
	public void delete(Serializable id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(currentTableName, "id=?", new String[] { id.toString() });
		db.close();
	}

	@Override
	public List<M> findAll() {
		SQLiteDatabase db = getReadableDatabase();
		List<M> objList = new ArrayList<M>();
		// Columns without a matching field are ignored; an empty table yields an empty list.
		Cursor cursor = db.rawQuery("select * from " + currentTableName, null);
		while (cursor.moveToNext()) {
			M m = getInstance();
			setProperties(m, cursor);
			objList.add(m);
		}
		db.close();
		cursor.close();
		return objList;
	}

	/**
	 * Failures are printed and swallowed, so callers cannot tell whether the row was written.
	 */
	@Override
	public void insert(M m) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			// The entity's own id field is written too, so it becomes the primary key.
			setContentValue(m, values);
			db.insert(currentTableName, null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public int totleCount() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from " + currentTableName, null);
		int num = 0;
		if (cursor != null) {
			num = cursor.getCount();
		}
		db.close();
		cursor.close();
		return num;
	}

	@Override
	public void update(M m) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			setContentValue(m, values);
			String id = "";
			try {
				// getField finds only a public id; on failure the update still runs with id left
				// empty.
				Field field = m.getClass().getField("id");
				field.setAccessible(true);
				id = String.valueOf(field.get(m));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null String field is written as NULL, overwriting the stored value.
			db.update(currentTableName, values, "id=?", new String[] { id });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null when no row has this id.
	 */
	@Override
	public M findById(Serializable id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from " + currentTableName.toLowerCase()
						+ " where id=?", new String[] { id.toString() });
		M m;
		if (cursor.moveToFirst()) {
			m = getInstance();
			setProperties(m, cursor);
			db.close();
			cursor.close();
		} else {
			cursor.close();
			db.close();
			m = null;
		}
		return m;
	}

	// 需要把泛型对应表的数据全部解析出来装入到 ContentValues 里面
	private void setContentValue(M m, ContentValues values) {
		try {
			// getFields includes inherited public fields, so FavourateSpecailItem also writes the
			// fields declared in Special.
			Field[] fields = m.getClass().getFields();
			for (Field field : fields) {
				if (fieldsFilter(field)) {
					// Only int, long, short, String, float and double are stored; fields of other
					// types are skipped.
					if (field.getType() == int.class)
						values.put(field.getName(), field.getInt(m));
					else if (field.getType() == long.class)
						values.put(field.getName(), field.getLong(m));
					else if (field.getType() == short.class)
						values.put(field.getName(), field.getShort(m));
					else if (field.getType() == String.class)
						values.put(field.getName(), (String) field.get(m));
					else if (field.getType() == float.class)
						values.put(field.getName(), field.getFloat(m));
					else if (field.getType() == double.class)
						values.put(field.getName(), field.getDouble(m));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps constants and serialVersionUID out of both writes and reads.
	 */
	private boolean fieldsFilter(Field field) {
		if (field != null && !Modifier.isStatic(field.getModifiers())
				&& !Modifier.isFinal(field.getModifiers())) {
			return true;
		}
		return false;
	}

	// 把数据库中的数据填充到对象中
	protected void setProperties(M m, Cursor cursor) {
		try {
			Field[] declaredFields = m.getClass().getFields();
			for (Field item : declaredFields) {
				if (fieldsFilter(item)) {
					item.setAccessible(true);
					setPropertyValueByType(m, item, cursor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPropertyValueByType(M m, Field field, Cursor cursor)
			throws Exception {
		// The lookup uses the field name. A field with no matching column keeps its default value.
		String columnName = field.getName();
		int columnIndex = cursor.getColumnIndex(columnName);
		if (columnIndex < 0)
			return;
		// A String field receives null when the column is NULL.
		if (field.getType() == int.class) {
			Integer newValue = cursor.getInt(columnIndex);
			field.set(m, newValue);
		} else if (field.getType() == long.class) {
			Long newValue = cursor.getLong(columnIndex);
			field.set(m, newValue);
		} else if (field.getType() == short.class) {
			Short newValue = cursor.getShort(columnIndex);
			field.set(m, newValue);
		} else if (field.getType() == float.class) {
			Float newValue = cursor.getFloat(columnIndex);
			field.set(m, newValue);
		} else if (field.getType() == double.class) {
			Double newValue = cursor.getDouble(columnIndex);
			field.set(m, newValue);
		} else if (field.getType() == String.class) {
			String newValue = cursor.getString(columnIndex);
			field.set(m, newValue);
		}

	}

	/**
	 * Reads M from the generic superclass, so it works for a subclass like CityDao extending
	 * BaseDAO<City>; a plain BaseDAO sees DBHelper there and returns null. M needs a public
	 * no-argument constructor, or null is returned.
	 */
	@SuppressWarnings("unchecked")
	protected M getInstance() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Class<M> t = (Class<M>) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
			try {
				return t.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * For CityDao this gives "City", which SQLite matches to the city table because table names
	 * ignore case.
	 */
	protected String getTableName() {
		String tableName = null;
		M m = getInstance();
		if (m != null) {
			tableName = m.getClass().getSimpleName();
		}
		return tableName;
	}

}
