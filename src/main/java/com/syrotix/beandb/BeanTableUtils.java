/*
 * Maps a bean's declared fields to SQLite through reflection: getCreateSQL builds the CREATE TABLE
 * text, beanToContentValues reads field values for an insert, and cursorToBean writes a row back
 * into a bean. Column names are field names, and the table name is the class's simple name, which
 * BeanDataBaseHelper also uses. The annotations package decides which fields become columns and
 * how they are declared. Values are written as strings and read back as strings, which are then
 * handed to ReflectUtil.setVal.
 */
package com.syrotix.beandb;

import android.content.ContentValues;
import android.database.Cursor;

import com.syrotix.beandb.annotations.IgnoreField;
import com.syrotix.beandb.annotations.IgnoreInsert;
import com.syrotix.beandb.annotations.IsAutoIncrement;
import com.syrotix.beandb.annotations.IsPrimaryKey;
import com.syrotix.beandb.annotations.IsUnique;
import com.syrotix.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class BeanTableUtils
{
    public static <T> String getCreateSQL(T bean)
    {
        String table = bean.getClass().getSimpleName();
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS '" + table + "' (");
        sb.append(getTableSQL(bean));
        sb.append(")");
        return sb.toString();
    }

    public static <T> String getTableSQL(T bean)
    {
        StringBuffer sb = new StringBuffer();
        for (Field field : bean.getClass().getDeclaredFields())
        {
            IgnoreField ignore = field.getAnnotation(IgnoreField.class);
            boolean isIgnore = ignore != null && ignore.value();
            if (isIgnore)
                continue;
            IsPrimaryKey primaryKey = field.getAnnotation(IsPrimaryKey.class);
            boolean isPrimaryKey = primaryKey != null && primaryKey.value();

            IsAutoIncrement autoIncrement = field.getAnnotation(IsAutoIncrement.class);
            boolean isAutoIncrement = autoIncrement != null && autoIncrement.value();

            IsUnique unique = field.getAnnotation(IsUnique.class);
            boolean isUnique = unique != null && unique.value();

            // Only primitive int maps to INTEGER; every other type, including long, Integer and
            // boolean, becomes TEXT.
            boolean isInt = field.getType() == int.class;
            if (isInt)
            {
                sb.append("'" + field.getName() + "' INTEGER ");
                if (isPrimaryKey)
                {
                    sb.append(" PRIMARY KEY ");
                }
            } else
            {
                sb.append("'" + field.getName() + (isPrimaryKey ? "' TEXT PRIMARY KEY" : "' TEXT"));
            }

            // AUTOINCREMENT is added only to int primary key fields, since SQLite accepts it only on
            // an INTEGER PRIMARY KEY column.
            if (isAutoIncrement && isInt && isPrimaryKey)
            {
                sb.append(" AUTOINCREMENT ");
            }
            if (isUnique)
            {
                sb.append(" UNIQUE ");
            }
            sb.append(",");
        }
        // Each column ends with a comma, so the last one is cut off. For example, an int field a
        // and a String field b give 'a' INTEGER ,'b' TEXT, and a bean with no columns gives an
        // empty string.
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
    }

    public static <T> ContentValues beanToContentValues(T bean)
    {
        ContentValues cv = new ContentValues();
        for (Field field : bean.getClass().getDeclaredFields())
        {
            try
            {
                IgnoreInsert ignore = field.getAnnotation(IgnoreInsert.class);
                boolean isIgnore = ignore != null && ignore.value();
                if (isIgnore)
                    continue;
                IgnoreField ignore2 = field.getAnnotation(IgnoreField.class);
                boolean isIgnore2 = ignore2 != null && ignore2.value();
                if (isIgnore2)
                    continue;
                field.setAccessible(true);
                // Values are stored as strings; a null field makes toString throw, the catch skips
                // that field, and it is left out of the insert.
                cv.put(field.getName(), field.get(bean).toString());
                field.setAccessible(false);
            } catch (Exception ex)
            {
                continue;
            }
        }
        return cv;
    }

    public static <T> void cursorToBean(Cursor cursor, T bean)
    {
        for (Field field : bean.getClass().getDeclaredFields())
        {
            try
            {
                field.setAccessible(true);
                // A field with no matching column gets index -1; any exception from reading or
                // setting the value is caught, and the field keeps its value.
                int index = cursor.getColumnIndex(field.getName());
                String val = cursor.getString(index);
                ReflectUtil.setVal(field, bean, val);
                field.setAccessible(false);
            } catch (Exception ex)
            {
                continue;
            }
        }
    }

    /**
     * Returns the names of fields not flagged by IgnoreField, in getDeclaredFields order.
     */
    public static String[] getAllFieldsExceptIgnoreFields(Class<?> cls)
    {
        Field[] fields = cls.getDeclaredFields();
        int size = fields.length;
        ArrayList<String> fieldsArr = new ArrayList<String>();
        for (int i = 0; i < size; i++)
        {
            IgnoreField ignoreField = fields[i].getAnnotation(IgnoreField.class);
            boolean isIgnore = ignoreField != null && ignoreField.value();
            if (!isIgnore)
            {
                fieldsArr.add(fields[i].getName());
            }
        }
        return fieldsArr.toArray(new String[fieldsArr.size()]);
    }
}
