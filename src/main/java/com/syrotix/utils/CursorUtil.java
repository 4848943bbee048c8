/*
 * Dumps every row of a Cursor as a JSON array of column-name-to-string objects, logs the text and
 * returns it.
 */
package com.syrotix.utils;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CursorUtil {

	public static String printCursor(Cursor cursor) {
		String result = "";
		
		cursor.moveToFirst();
		// An empty cursor cannot reach a first row, so the empty string is returned and nothing is
		// logged.
		if(!cursor.isFirst())
			return result;

		int coulumnCount = cursor.getColumnCount();
		cursor.getCount();
		String[] columnNames = new String[coulumnCount];
		
		for (int i = 0; i < coulumnCount; i++) {
			// 读取列名
			columnNames[i] = cursor.getColumnName(i);
		}
		
		JsonArray cursorJson = new JsonArray();
		
		do {
			JsonObject jo = new JsonObject();
			for (int i = 0; i < coulumnCount; i++) {
				// Each cell is read as a string; for example, a row (1, "a") under columns id and
				// name becomes {"id":"1","name":"a"}.
				String cellData = cursor.getString(i);
				jo.addProperty(columnNames[i], cellData);
			}
			
			cursorJson.add(jo);
		} while (cursor.moveToNext());
		LogUtil.vByClassTag(CursorUtil.class, result = cursorJson.toString());
		return result;
	}
}
