package com.zendeto.androidlelibrary.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.bugfender.MyBugfender;

import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An abstract base class which implements methods for listing, saving, deleting and
 * loading objects. Subclasses need to implement the abstract methods with model
 * specific code.
 */
public abstract class SqLiteModel<T>
{
	private static final String TAG = SqLiteModel.class.getName();

	/**
	 * 0 means the model has not been stored yet. save then inserts, or uses
	 * getOtherUpdateCondition, and delete falls back to that condition.
	 */
	protected long id;

	public long getId()
	{
		return id;
	}

	public void setId(long value)
	{
		id = value;
	}

	/**
	 * Fetch all instances of this model in the database.
	 *
	 * @param context Caller context
	 * @return List of model instances
	 */
	public List<T> list(Context context)
	{
		// A limit of 0 means no limit.
		return list(context, 0);
	}

	/**
	 * Fetch all instances of this model in the database up to the limit specified.
	 *
	 * @param context Caller context
	 * @return List of model instances
	 */
	public List<T> list(Context context, int limit)
	{
		final List<T> models = new ArrayList<>();
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

		// A limit of 0 passes a null LIMIT clause, so every row is returned.
		Cursor cursor = db.query(this.getTableName(), null, null, null, null, null, null, (limit == 0 ? null : Integer.toString(limit)));

		// moveToFirst is false on an empty result, which leaves the list empty.
		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				T m = create();
				fetch(m, cursor);
				models.add(m);
				cursor.moveToNext();
			}
		}
		cursor.close();

		return models;
	}

	/**
	 * Fetch instances of this model in the database up to the limit specified that match the 'where' filter specified.
	 *
	 * @param context Caller context
	 * @return List of model instances
	 */
	public List<T> list(Context context, int limit, String where, String[] whereArgs)
	{
		final List<T> models = new ArrayList<>();
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

		// whereArgs are bound to the ? placeholders in where, in order.
		Cursor cursor = db.query(this.getTableName(), null, where, whereArgs, null, null, null, (limit == 0 ? null : Integer.toString(limit)));

		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				T m = create();
				fetch(m, cursor);
				models.add(m);
				cursor.moveToNext();
			}
		}
		cursor.close();

		return models;
	}

	/**
	 * Run a raw SQL query and return its rows as JSON objects with string values.
	 *
	 * @param context Caller context
	 * @param sql SQL query to run
	 * @return JSON array of result rows
	 */
	protected JSONArray list(Context context, String sql)
	{
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
		JSONArray jArrayResults = new JSONArray();

		Cursor cursor = db.rawQuery(sql, null);
		// The result of moveToFirst is ignored. On an empty result isAfterLast is already true, so
		// the loop is skipped and an empty array is returned.
		cursor.moveToFirst();

		while (!cursor.isAfterLast())
		{
			int totalColumn = cursor.getColumnCount();
			JSONObject row = new JSONObject();

			for (int i = 0; i < totalColumn; i++)
			{
				if (cursor.getColumnName(i) != null)
				{
					try
					{
						// Every value is read as text. SQL NULL becomes "", so a readable column
						// appears in every row object. A value that throws is logged and left out
						// of that row only.
						if (cursor.getString(i) != null)
						{
							row.put(cursor.getColumnName(i), cursor.getString(i));
						}
						else
						{
							row.put(cursor.getColumnName(i), "");
						}
					}
					catch (Exception e)
					{
						MyBugfender.Log.e(TAG, e);
					}
				}
			}

			jArrayResults.put(row);

			cursor.moveToNext();
		}
		cursor.close();

		return jArrayResults;
	}

	/**
	 * Save this model in the database.
	 *
	 * @param context Caller context.
	 */
	public void save(Context context)
	{
		// Update first, insert as a fallback. A non-zero id updates the row with that key. An id
		// of 0 uses getOtherUpdateCondition, and with no condition it always inserts.
		final ContentValues values = GetColumnValues();
		final String table = getTableName();
		String where = null;
		final String key = getKeyColumn();
		long id = getId();
		boolean doInsert = false;

		SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);

		if (id != 0)
		{
			where = key + " = " + id;

			// update returns the number of rows changed. 0 means no existing row matched, so a new
			// row is inserted instead.
			if ((db.update(table, values, where, null)) == 0)
			{
				doInsert = true;
			}
		}
		else
		{
			where = getOtherUpdateCondition();

			if (where != null)
			{
				if ((db.update(table, values, where, null)) == 0)
				{
					doInsert = true;
				}
			}
			else
			{
				doInsert = true;
			}
		}

		if (doInsert)
		{
			// insert returns the new row id, or -1 on error, and that value is stored as this
			// model's id.
			id = db.insert(table, null, values);

			setId(id);
		}
	}

	/**
	 * Delete this model from the database.
	 *
	 * @param context Caller context
	 * @return True if there were any records deleted, else false.
	 */
	public Boolean delete(Context context)
	{
		long id = getId();

		String key = getKeyColumn();
		// A non-zero id deletes by key. Otherwise the subclass condition is used, and with neither
		// nothing is deleted. Passing a null where on to delete would remove every row in the
		// table.
		String where = (id != 0) ? key + " = " + id : getOtherUpdateCondition();
		if (where == null)
		{
			return false;
		}

		return delete(context, where);
	}

	/**
	 * Delete all models from the database that match the 'where' filter.
	 *
	 * @param context Caller context
	 * @param where String filter to apply
	 * @return True if there were any records deleted, else false.
	 */
	public Boolean delete(Context context, String where)
	{
		SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
		String table = getTableName();

		// A null where deletes every row in the table.
		int deleteCount = db.delete(table, where, null);

		return (deleteCount > 0);
	}

	/**
	 * Delete all models from the database that match the 'where' filter and its arguments.
	 *
	 * @param context Caller context
	 * @param where String filter to apply
	 * @param args Filter arguments
	 * @return True if there were any records deleted, else false.
	 */
	public Boolean delete(Context context, String where, String[] args)
	{
		SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
		String table = getTableName();

		int deleteCount = db.delete(table, where, args);

		return (deleteCount > 0);
	}

	/**
	 * Load the model with the database key specified.
	 *
	 * @param context Caller context
	 * @param id Database key
	 * @return Model instance of id specified
	 */
	public List<T> load(Context context, int id)
	{
		List<T> results = new ArrayList<>();
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
		// Returns an empty list when no row has this key.
		String where = getKeyColumn() + " = " + id;
		Cursor cursor = db.query(getTableName(), null, where, null, null, null, null, null);

		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				T m = create();
				fetch(m, cursor);
				results.add(m);
				cursor.moveToNext();
			}
		}
		cursor.close();

		return results;
	}

	/**
	 * Load all models that match the 'where' filter specified.
	 *
	 * @param context Caller context
	 * @param filter 'where' filter to apply
	 * @return List of model instances
	 */
	public List<T> load(Context context, String filter)
	{
		List<T> results = new ArrayList<>();
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
		// A null filter loads every row of the table.
		Cursor cursor = db.query(getTableName(), null, filter, null, null, null, null, null);

		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				T m = create();
				fetch(m, cursor);
				results.add(m);
				cursor.moveToNext();
			}
		}
		cursor.close();

		return results;
	}

	/**
	 * Load all models that match the 'where' filter and arguments specified.
	 *
	 * @param context Caller context
	 * @param filter 'where' filter to apply
	 * @param filterArgs Filter arguments
	 * @return List of model instances
	 */
	public List<T> load(Context context, String filter, String[] filterArgs)
	{
		List<T> results = new ArrayList<>();
		SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
		Cursor cursor = db.query(getTableName(), null, filter, filterArgs, null, null, null, null);

		if (cursor.moveToFirst())
		{
			while (!cursor.isAfterLast())
			{
				T m = create();
				fetch(m, cursor);
				results.add(m);
				cursor.moveToNext();
			}
		}
		cursor.close();

		return results;
	}

	/**
	 * Reads the cursor's current row into the host model instance.
	 *
	 * @param host Host model
	 * @param cursor Cursor to fetch from
	 */
	protected abstract void fetch(T host, Cursor cursor);

	/**
	 * Create and return an instance the host class for this model.
	 *
	 * @return The host model instance
	 */
	protected abstract T create();

	/**
	 * Create and return a ContentValues instance with values
	 * populated from the host model.
	 *
	 * @return ContentValues instance
	 */
	protected abstract ContentValues GetColumnValues();

	/**
	 * Provides a key column name for the host model.
	 *
	 * @return Host model key column name.
	 */
	protected abstract String getKeyColumn();

	/**
	 * Provides the table name for the host model.
	 *
	 * @return Host model table name.
	 */
	protected abstract String getTableName();

	/**
	 * Provides an optional 'where' filter if the default key column check is not applicable. Returns null by default.
	 *
	 * @return 'where' filter, or null.
	 */
	protected String getOtherUpdateCondition()
	{ return null; }
}
