/*
 * Base holder that decides which named JSON entries a response should be parsed into. It leaves
 * parsing, clearing and the content flag to subclasses. willParseJson accepts the response class's
 * simple name or any name added with addForceParseNames.
 */
package com.syrotix.framework;

import com.google.gson.JsonElement;

import java.util.ArrayList;

public abstract class ResponseAbstract<T> {

	private ArrayList<String> sameClassJsonNames;
	private Class<? extends T> responseClass;

	public ResponseAbstract(Class<? extends T> tClass) {
		sameClassJsonNames = new ArrayList<String>();
		this.responseClass = tClass;
	}

	public Class<? extends T> getResponseClass() {
		return responseClass;
	}

	public void setResponseClass(Class<? extends T> responseClass) {
		this.responseClass = responseClass;
	}

	public boolean willParseJson(String jsonName) {

		boolean isWillParse = false;
		// With User.class, the entry "User" matches. With a null class, only added names can
		// match, and a null jsonName matches neither.
		String clsName = responseClass == null ? null : responseClass.getSimpleName();

		if (responseClass != null && clsName.equals(jsonName)) {
			isWillParse = true;
		} else {
			for (String name : sameClassJsonNames) {
				if (name != null && name.equals(jsonName)) {
					isWillParse = true;
					break;
				}
			}
		}

		return isWillParse;
	}

    /**
	 * add some same class name
	 * 
	 * @param sameClassJsonName
	 */
	public void addForceParseNames(String sameClassJsonName) {
		this.sameClassJsonNames.add(sameClassJsonName);
	}

	public abstract boolean parse(JsonElement json);

	public abstract void clear();

	public abstract boolean hasContent();

}
