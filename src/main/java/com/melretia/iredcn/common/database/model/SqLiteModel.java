/*
 * Generic base for records kept in one table of the app's SQLite database, where T is the concrete
 * subclass. A subclass names its table and key column, turns itself into ContentValues, fills a
 * blank instance from a cursor row, and creates blank instances. The read methods open the
 * readable database, run a query and, for each row, call create() then fetch() to build a list.
 * The save methods update by key, or by a subclass condition when no key is set, and insert only
 * when nothing was updated, storing the new row id in id. Every public method is synchronized on
 * the instance, and caught failures are logged through MyBugfender and not rethrown, so callers
 * get an empty list, zero, false or an unchanged row instead of an exception.
 */
package com.melretia.iredcn.common.database.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.bugfender.MyBugfender;
import android.util.Log;

import com.melretia.iredcn.common.database.sqlite.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SqLiteModel<T>
{
    /**
     * Log tag for every error this class reports, taken from the fully qualified class name.
     */
    private static final String TAG = SqLiteModel.class.getName();
    /**
     * Row key of this record; 0 means no key is known, which makes save() and delete() fall back
     * to getOtherUpdateCondition(), and after an insert it holds whatever insert returned, which
     * is -1 if the insert failed.
     */
    protected long id;

    /**
     * Table that every query, count, save and delete of the instance methods targets, except
     * deleteTableData, which takes its table as an argument.
     */
    protected abstract String getTableName();

    /**
     * Column compared with the numeric id in the "key = id" clauses that save, delete and load
     * build, e.g. key column Id and id 12 give "Id = 12".
     */
    protected abstract String getKeyColumn();

    /**
     * Values written by save; the same map serves the update attempt and, if no row was updated,
     * the insert.
     */
    protected abstract ContentValues GetColumnValues();

    /**
     * Copies the cursor's current row into model; the list and load loops call it once per row and
     * move the cursor themselves afterwards, so it must leave the cursor position unchanged or
     * rows would be skipped.
     */
    protected abstract void fetch(T model, Cursor cursor);

    /**
     * Supplies the blank instance for each row, so each list element is a separate object.
     */
    protected abstract T create();

    // Condition used to match an existing row when no id is set
    protected String getOtherUpdateCondition()
    {
        // With the default null, save() on a record with id 0 always inserts, and delete() with id
        // 0 passes a null where clause, which SQLiteDatabase.delete applies to every row of the
        // table.
        return null;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public synchronized List<T> list(Context context)
    {
        // A limit of 0 means no LIMIT clause, so this returns every row of the table.
        return list(context, 0);
    }

    /**
     * Reads all columns of up to nLimit rows in the order the database returns them, with no
     * filter or sort, mapping each row through create() and fetch().
     */
    public synchronized List<T> list(Context context, int nLimit)
    {
        List<T> list = new ArrayList<T>();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
            String table = this.getTableName();
            // 0 becomes null, which query treats as no LIMIT; for example, nLimit 5 becomes the
            // string "5".
            String strLimit = nLimit == 0 ? null : Integer.toString(nLimit);

            try
            {
                Cursor cursor = db.query(table, null, null, null, null, null, null, strLimit);

                // moveToFirst returns false on an empty result, so the list stays empty.
                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        T model = this.create();
                        this.fetch(model, cursor);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
            catch (OutOfMemoryError ex)
            {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; the
                // models added before the failure are still returned.
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return list;
    }

    /**
     * Same walk as list(Context, int), filtered by whereClause, whose ? placeholders are bound
     * from whereFields in order.
     */
    public synchronized List<T> list(Context context, int nLimit, String whereClause, String[] whereFields)
    {
        List<T> list = new ArrayList<T>();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
            String table = this.getTableName();
            String strLimit = nLimit == 0 ? null : Integer.toString(nLimit);

            try
            {
                Cursor cursor = db.query(table, null, whereClause, whereFields, null, null, null, strLimit);

                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        T model = this.create();
                        this.fetch(model, cursor);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
            catch (Exception ex)
            {
                // Only Exception is caught here, so an OutOfMemoryError from this query is not
                // logged here and reaches the caller.
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return list;
    }

    /**
     * Runs caller-supplied SQL and returns each row as a JSON object keyed by column name, with
     * every value read through getString; create() and fetch() are not used.
     */
    protected synchronized JSONArray list(Context context, String sqlQuery)
    {
        JSONArray jsonArray = new JSONArray();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

            try
            {
                Cursor cursor = db.rawQuery(sqlQuery, null);
                // The result of moveToFirst is not checked; on an empty result isAfterLast is
                // already true, so the loop never runs and an empty array is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    int totalColumn = cursor.getColumnCount();
                    JSONObject jsonObject = new JSONObject();
                    for (int i = 0; i < totalColumn; i++)
                    {
                        if (cursor.getColumnName(i) != null)
                        {
                            // A failure on one column is logged and the loop goes on with the
                            // next, so the row is still added with that column missing.
                            try
                            {
                                // SQL NULL reads as a null string and is stored as an empty string
                                // instead, so each object has a key for every named column.
                                if (cursor.getString(i) != null)
                                {
                                    jsonObject.put(cursor.getColumnName(i), cursor.getString(i));
                                }
                                else { jsonObject.put(cursor.getColumnName(i), ""); }
                            }
                            catch (OutOfMemoryError ex)
                            {
                                MyBugfender.Log.e(TAG, ex);
                            }
                            catch (Exception ex)
                            {
                                MyBugfender.Log.e(TAG, ex);
                            }
                        }
                    }
                    jsonArray.put(jsonObject);

                    cursor.moveToNext();
                }

                cursor.close();
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return jsonArray;
    }

    /**
     * Upsert keyed by the id field. With a nonzero id it updates the row whose key equals id;
     * otherwise it updates the rows matching getOtherUpdateCondition(). When that update changes
     * no row, or there is no condition, it inserts and replaces id with the returned row id.
     */
    public synchronized void save(Context context)
    {
        try
        {
            ContentValues values = this.GetColumnValues();
            Boolean insert = false;
            String table = this.getTableName();
            String keyColumn = this.getKeyColumn();
            long id = this.getId();

            SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);

            try
            {
                if (id != 0)
                {
                    // update returns the number of rows changed; 0 means no row has this key, so
                    // the values are inserted and id takes the new row id instead of the old one.
                    if (db.update(table, values, keyColumn + " = " + id, null) == 0)
                    {
                        insert = true;
                    }
                }
                else
                {
                    String otherUpdateCondition = this.getOtherUpdateCondition();

                    if (otherUpdateCondition != null)
                    {
                        // The condition may match several rows, and each of them receives the same
                        // values.
                        if (db.update(table, values, otherUpdateCondition, null) == 0)
                        {
                            insert = true;
                        }
                    }
                    else { insert = true; }
                }

                if (insert) { setId(db.insert(table, null, values)); }
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Same upsert as save(Context), but the key comes from the id argument, not the field; the
     * field changes only when an insert happens.
     */
    public synchronized void save(Context context, long id)
    {
        try
        {
            ContentValues values = this.GetColumnValues();
            Boolean insert = false;
            String table = getTableName();
            String keyColumn = getKeyColumn();
            SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);

            try
            {
                if (id != 0)
                {
                    if (db.update(table, values, keyColumn + " = " + id, null) == 0)
                    {
                        insert = true;
                    }
                }
                else
                {
                    String otherUpdateCondition = this.getOtherUpdateCondition();

                    if (otherUpdateCondition != null)
                    {
                        if (db.update(table, values, otherUpdateCondition, null) == 0)
                        {
                            insert = true;
                        }
                    }
                    else
                    {
                        insert = true;
                    }
                }

                if (insert)
                {
                    long insertId = db.insert(table, null, values);
                    // Logs the table and the returned row id, which is -1 when the insert failed.
                    Log.i(TAG, "insertId: " + table + " " + insertId);
                    setId(insertId);
                }
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Same upsert as save(Context), run on the caller's database handle instead of one opened
     * here; context is not used.
     */
    public synchronized void save(Context context, SQLiteDatabase db)
    {
        try
        {
            ContentValues values = this.GetColumnValues();
            Boolean insert = false;
            String table = this.getTableName();
            String keyColumn = this.getKeyColumn();
            long id = this.getId();

            // A null handle makes the call do nothing and leaves id unchanged.
            if (db != null)
            {
                try
                {
                    if (id != 0)
                    {
                        if (db.update(table, values, keyColumn + " = " + id, null) == 0)
                        {
                            insert = true;
                        }
                    }
                    else
                    {
                        String otherUpdateCondition = this.getOtherUpdateCondition();

                        if (otherUpdateCondition != null)
                        {
                            if (db.update(table, values, otherUpdateCondition, null) == 0)
                            {
                                insert = true;
                            }
                        }
                        else { insert = true; }
                    }

                    if (insert) { this.setId(db.insert(table, null, values)); }
                }
                catch (OutOfMemoryError ex)
                {
                    MyBugfender.Log.e(TAG, ex);
                }
                catch (Exception ex)
                {
                    MyBugfender.Log.e(TAG, ex);
                }
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Deletes the row whose key equals the id field, or, when id is 0, the rows matching
     * getOtherUpdateCondition(), and reports whether any row was removed.
     */
    public synchronized Boolean delete(Context context)
    {
        String keyColumn = this.getKeyColumn();
        long id = this.getId();
        String whereClause = id != 0 ? keyColumn + " = " + id : this.getOtherUpdateCondition();

        return this.delete(context, whereClause);
    }

    /**
     * Same as delete(Context), but keyed by the id argument; for example, id 12 with key column Id
     * gives the clause "Id = 12".
     */
    public synchronized Boolean delete(Context context, long id)
    {
        String keyColumn = this.getKeyColumn();
        String whereClause = id != 0 ? keyColumn + " = " + id : this.getOtherUpdateCondition();

        return this.delete(context, whereClause);
    }

    /**
     * Deletes the rows of this model's table that match whereClause; false means either that
     * nothing matched or that the delete failed and was logged.
     */
    public synchronized Boolean delete(Context context, String whereClause)
    {
        boolean deleted = false;

        try
        {

            String table = this.getTableName();
            SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);
            try
            {
                deleted = db.delete(table, whereClause, null) > 0;
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return deleted;
    }

    /**
     * Same as delete(Context, String), with the ? placeholders in whereClause bound from
     * whereFields in order.
     */
    public synchronized Boolean delete(Context context, String whereClause, String[] whereFields)
    {
        boolean deleted = false;

        try
        {
            String table = this.getTableName();
            SQLiteDatabase db = SQLiteHelper.getWritableDatabaseInstance(context);

            try
            {
                deleted = db.delete(table, whereClause, whereFields) > 0;
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return deleted;
    }

    /*
    Delete all data of given table name
    */
    public synchronized void deleteTableData(Context context, String TABLE_NAME)
    {
        try
        {
            // Works on the table named by the argument rather than getTableName(), so any model
            // instance can empty any table; only Exception is caught.
            SQLiteDatabase sqLiteDatabase = SQLiteHelper.getWritableDatabaseInstance(context);
            String deleteQuery = "delete from " + TABLE_NAME;
            sqLiteDatabase.execSQL(deleteQuery);
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Returns the rows whose key column equals id; the list is empty when none match or the query
     * fails.
     */
    public synchronized List<T> load(Context context, int id)
    {
        List<T> list = new ArrayList<T>();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

            String table = this.getTableName();
            String keyColumn = this.getKeyColumn();

            try
            {
                Cursor cursor = db
                        .query(table, null, keyColumn + " = " + id, null, null, null, null, null);

                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        T model = this.create();
                        this.fetch(model, cursor);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return list;
    }

    /**
     * Rows matching a where clause with no bound arguments; a null clause returns the whole table.
     */
    public synchronized List<T> load(Context context, String whereClause)
    {
        List<T> list = new ArrayList<T>();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
            String table = this.getTableName();

            try
            {
                Cursor cursor = db.query(table, null, whereClause, null, null, null, null, null);

                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        T model = this.create();
                        this.fetch(model, cursor);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return list;
    }

    /**
     * Counts rows with DatabaseUtils.queryNumEntries; 0 comes back both for an empty table and
     * after a logged failure.
     */
    public synchronized long count(Context context)
    {
        long count = 0;

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

            String table = this.getTableName();

            try
            {
                count = DatabaseUtils.queryNumEntries(db, table);
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return count;
    }

    /**
     * Counts rows matching whereClause; a null clause counts the whole table.
     */
    public synchronized long count(Context context, String whereClause)
    {
        long count = 0;

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

            String table = this.getTableName();

            try
            {
                count = DatabaseUtils.queryNumEntries(db, table, whereClause);
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return count;
    }

    /**
     * Same as load(Context, String), with the ? placeholders in whereClause bound from whereFields
     * in order.
     */
    public synchronized List<T> load(Context context, String whereClause, String[] whereFields)
    {
        List<T> list = new ArrayList<T>();

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);
            String table = this.getTableName();

            try
            {
                Cursor cursor = db.query(table, null, whereClause, whereFields, null, null, null, null);

                if (cursor.moveToFirst())
                {
                    while (!cursor.isAfterLast())
                    {
                        T model = this.create();
                        this.fetch(model, cursor);
                        list.add(model);
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return list;
    }

    /**
     * Same as count(Context, String), with the ? placeholders in whereClause bound from
     * whereFields in order.
     */
    public synchronized long count(Context context, String whereClause, String[] whereFields)
    {
        long count = 0;

        try
        {
            SQLiteDatabase db = SQLiteHelper.getReadableDatabaseInstance(context);

            String table = this.getTableName();

            try
            {
                count = DatabaseUtils.queryNumEntries(db, table, whereClause, whereFields);
            }
            catch (OutOfMemoryError ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
            catch (Exception ex)
            {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        catch (Exception ex)
        {
            MyBugfender.Log.e(TAG, ex);
        }

        return count;
    }
}
