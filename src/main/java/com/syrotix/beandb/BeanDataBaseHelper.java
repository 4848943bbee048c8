/*
 * Stores plain objects in SQLite tables named after each object's class, keeping one cached helper
 * per database name. Callers get a helper through getHelper; insertBean then creates the table on
 * first use from the DDL BeanTableUtils generates and writes the bean's field values, replacing
 * any row that clashes on a key. The static map is shared by all callers. close and closeAll
 * release connections but keep the map entries, so a later getHelper returns the same helper, and
 * SQLiteOpenHelper reopens the database on the next request.
 */
package com.syrotix.beandb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;

public class BeanDataBaseHelper extends SQLiteOpenHelper
{

    /**
     * Keyed by database name; entries are never removed, so each name keeps one helper for the
     * life of the process.
     */
    private static HashMap<String, BeanDataBaseHelper> helpers = new HashMap<String, BeanDataBaseHelper>();

    private BeanDataBaseHelper(Context context, String dbName, int version)
    {
        super(context, dbName, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    public static BeanDataBaseHelper getHelper(Context context, String dbName)
    {
        BeanDataBaseHelper helper = helpers.get(dbName);
        if (helper == null)
        {
            // The version is fixed at 1 and onCreate does nothing; each bean class gets its table
            // lazily through createTableIfNotExist.
            helper = new BeanDataBaseHelper(context, dbName, 1);
            helpers.put(dbName, helper);
        }
        return helper;
    }

    public <T> long insertBean(T bean)
    {
        createTableIfNotExist(bean);
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = BeanTableUtils.beanToContentValues(bean);
        String tbName = bean.getClass().getSimpleName();
        // CONFLICT_REPLACE deletes any existing row that clashes on the primary key or a UNIQUE
        // column before inserting; the result is the new row id, or -1 on error.
        return db.insertWithOnConflict(tbName, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public <T> void createTableIfNotExist(T bean)
    {
        String tbName = bean.getClass().getSimpleName();
        if (!tabIsExist(tbName))
        {
            String createSql = BeanTableUtils.getCreateSQL(bean);
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL(createSql);
        }
    }

    public boolean tabIsExist(String tbName)
    {
        boolean oneResult = false;
        if (null != tbName && tbName.length() != 0)
        {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = null;
            try
            {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
                cursor = db.rawQuery(sql, new String[] { tbName });
                if (cursor.moveToNext())
                {
                    int count = cursor.getInt(0);
                    if (count > 0)
                    {
                        oneResult = true;
                    }
                    cursor.close();
                }
            } catch (Exception e)
            {
                try
                {
                    cursor.close();
                } catch (Exception closeException)
                {
                }
            }
        }
        return oneResult;
    }

    public static void close(String dbName)
    {
        BeanDataBaseHelper helper = helpers.get(dbName);
        if (helper != null)
        {
            helper.close();
        }
    }

    public static void closeAll()
    {
        Iterator<String> iter = helpers.keySet().iterator();
        while (iter != null && iter.hasNext())
        {
            close(iter.next());
        }
    }
}
