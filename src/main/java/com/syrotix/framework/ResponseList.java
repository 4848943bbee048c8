/*
 * Parses a JSON array element by element with Gson into a list of the response class. Each parse
 * appends to the items already held until clear() is called.
 */
package com.syrotix.framework;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

public class ResponseList<T> extends ResponseAbstract<T> {

	private boolean hasContent = false;
	ArrayList<T> tList;

	public ResponseList(Class<T> tClass) {
		super(tClass);
		tList = new ArrayList<T>();
	}

	@Override
	public boolean parse(JsonElement json) {
		boolean success = true;
		// Input that is not an array fails. parse returns true if at least one element parsed, and
		// an empty array counts as failure. hasContent follows the last element, so for [good,
		// bad] the list keeps one item and parse returns true, but hasContent is false.
		if (json != null && json.isJsonArray()) {

			JsonArray jArr = json.getAsJsonArray();
			int count = jArr.size();
			boolean allThrowE = true;
			for (int i = 0; i < count; i++) {
				JsonElement jEle = jArr.get(i);
				try {
					Gson gson = new Gson();
					T t = gson.fromJson(jEle, getResponseClass());
					tList.add(t);
					allThrowE = false;
					hasContent = true;
				} catch (Exception e) {
					hasContent = false;
				}
			}
			if (allThrowE) {
				success = false;
			}
		} else {
			success = false;
		}

		return success;
	}

	public ArrayList<T> getList() {
		return tList;
	}

	@Override
	public void clear() {
		this.hasContent = false;
		this.tList.clear();
	}

	@Override
	public boolean hasContent() {
		return hasContent;
	}

}
