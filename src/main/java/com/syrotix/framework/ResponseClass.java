/*
 * Holds one object that Gson parses from a JSON element into the response class, with a flag
 * telling whether the last parse succeeded.
 */
package com.syrotix.framework;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ResponseClass<T> extends ResponseAbstract<T> {

	private T t;
	private boolean hasContent;

	public ResponseClass(Class<? extends T> tClass) {
		super(tClass);
	}

	@Override
	public boolean parse(JsonElement json) {

		boolean success = true;
		try {
			Gson gson = new Gson();
			// If parsing fails, t keeps its previous value while hasContent becomes false.
			t = gson.fromJson(json, getResponseClass());
			hasContent = true;
		} catch (Exception e) {
			hasContent = false;
			success = false;
		}
		return success;
	}

	public T get() {
		return t;
	}

	@Override
	public void clear() {
		this.hasContent = false;
		this.t = null;
	}

	@Override
	public boolean hasContent() {
		return hasContent;
	}

}
