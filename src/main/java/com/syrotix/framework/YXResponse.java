/*
 * Holds one server reply as a header, a body and any exception raised while obtaining it.
 * isSuccess reads only the body's result, and getResponseMsg falls back from the body message to
 * the header description and then to localized failure text. Body keeps the entries of the reply's
 * "body" JSON object that its ResponseAbstract parser did not take. It turns them into objects
 * with Gson on demand, matching keys to class simple names or to given keys, and caches single
 * objects by class. parseOrSaveUnknowClassEntry has to run before these getters can find anything,
 * and after setResponse if a parser should take part.
 */
package com.syrotix.framework;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrotix.utils.StrUtil;
import com.syrotix.yxlibraries.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class YXResponse {
	// 请求成功，但是没数据返回
	public static final int RESP_CODE_NODATA = -401;

	private Header header;
	private Body body;

	private Exception exception;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public boolean isSuccess() {
		// Success needs a body whose result is exactly the string "0". A null body, or a result
		// such as "00" or "-401" (the value setNoDataMsg writes), counts as failure.
		return getBody() != null && "0".equals(getBody().getResult());
	}

	public String getResponseMsg(Context context) {
		String resposeMsg = body == null ? null : body.getMessage();

		// The literal text "null" counts as empty here, the same as an empty string.
		if (StrUtil.isEmpty(resposeMsg) || "null".equals(resposeMsg)) {
			resposeMsg = header == null ? null : header.getDesc();
		}

		if(StrUtil.isEmpty(resposeMsg) || "null".equals(resposeMsg)){
			// The two resource strings are joined with no separator between them.
			String t1 = context.getString(R.string.comm_submit_fail_desc);
			String t2 = context.getString(R.string.comm_unknown);
			resposeMsg = t1+t2;
		}

		return resposeMsg;
	}

	/**
	 * Creates the header or body if missing and sets both codes to -401, so isSuccess then returns
	 * false. getResponseMsg then returns bodyMsg, or headMsg if bodyMsg is empty or "null".
	 */
	public void setNoDataMsg(String headMsg, String bodyMsg) {
		if (header == null) {
			header = new Header();
		}
		header.setDesc(headMsg);
		header.setCode(Integer.toString(RESP_CODE_NODATA));

		if (body == null) {
			body = new Body();
		}
		body.setMessage(bodyMsg);
		body.setResult(Integer.toString(RESP_CODE_NODATA));
	}

	public static class Header {
		private String code;
		private String desc;
		private String errorid;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public String getErrorid() {
			return errorid;
		}

		public void setErrorid(String errorid) {
			this.errorid = errorid;
		}

	}

	public static class Body {
		/**
		 * Holds the entries of the body object that were neither message/result nor parsed by
		 * respClass; every lookup below scans this set.
		 */
		private Set<Entry<String, JsonElement>> unKnowClassEntry = new HashSet<Entry<String, JsonElement>>();
		/**
		 * Cache keyed by the requested class; getRespVal stores each single object it deserializes
		 * here.
		 */
		private HashMap<Class<? extends Object>, Object> instanceMap = new HashMap<Class<? extends Object>, Object>();

		/**
		 * Returns the cached instance if its class is exactly cls. Otherwise it finds an entry
		 * whose key equals the class simple name ignoring case, so keys "UserInfo" and "userinfo"
		 * both match class UserInfo. A Gson failure is swallowed and the scan goes on to the next
		 * match. The first success is cached, and null is returned when nothing matches.
		 */
		public <T extends Object> T getRespVal(Class<T> cls) {
			T t = null;
			Object o = instanceMap.get(cls);
			if (o != null && o.getClass().equals(cls)) {
				t = (T) o;
			} else {
				Iterator<Entry<String, JsonElement>> iter = unKnowClassEntry.iterator();
				while (iter.hasNext()) {
					Entry<String, JsonElement> entry = iter.next();
					if (entry.getKey().toLowerCase().equals(cls.getSimpleName().toLowerCase())) {
						try {
							t = new Gson().fromJson(entry.getValue(), cls);
						} catch (Exception e) {
						}
						if (t != null) {
							instanceMap.put(cls, t);
							break;
						}
					}
				}
			}

			return t;

		}

		/**
		 * Gathers the elements of every array-valued entry whose key matches the class simple
		 * name, ignoring case. Elements that fail to deserialize or come out null are skipped, so
		 * a 3-element array with one bad item yields 2. The result is never null and is empty when
		 * nothing matches.
		 */
		public <T extends Object> ArrayList<T> getRespValList(Class<T> cls) {
			ArrayList<T> list = new ArrayList<T>();

			Object o = instanceMap.get(cls);
			if (o != null && o.getClass().equals(ArrayList.class)) {
				ArrayList<T> ll = (ArrayList<T>) o;
				// An empty cached list never counts as a hit, because the class of its elements
				// cannot be checked.
				if (ll.size() > 0 && ll.get(0).getClass().equals(cls)) {
					list = ll;
					return list;
				}
			}

			Iterator<Entry<String, JsonElement>> iter = unKnowClassEntry.iterator();
			while (iter.hasNext()) {
				Entry<String, JsonElement> entry = iter.next();
				String key = entry.getKey().toLowerCase();
				String clsname = cls.getSimpleName().toLowerCase();

				boolean isArr = entry.getValue().isJsonArray();
				// A matching key whose value is not an array is skipped; getRespVal handles single
				// objects.
				if (!key.equals(clsname) || !isArr) {
					continue;
				}

				JsonArray jsonObj = entry.getValue().getAsJsonArray();

				for (int i = 0; i < jsonObj.size(); i++) {
					T t = null;
					try {
						t = new Gson().fromJson(jsonObj.get(i), cls);
					} catch (Exception e) {
						continue;
					}

					if (t != null) {
						list.add(t);
					}
				}
			}

			return list;
		}

		/**
		 * Same as getRespValList, but it matches entries by jsonKey (ignoring case) instead of by
		 * class name, so the JSON key need not match the class. A null jsonKey throws
		 * NullPointerException once an entry is reached.
		 */
		public <T extends Object> ArrayList<T> forceRespValToList(Class<T> cls, String jsonKey) {
			ArrayList<T> list = new ArrayList<T>();

			Object o = instanceMap.get(cls);
			if (o != null && o.getClass().equals(ArrayList.class)) {
				ArrayList<T> ll = (ArrayList<T>) o;
				if (ll.size() > 0 && ll.get(0).getClass().equals(cls)) {
					list = ll;
					return list;
				}
			}

			Iterator<Entry<String, JsonElement>> iter = unKnowClassEntry.iterator();
			while (iter.hasNext()) {
				Entry<String, JsonElement> entry = iter.next();
				String key = entry.getKey().toLowerCase();

				boolean isArr = entry.getValue().isJsonArray();
				if (!key.equals(jsonKey.toLowerCase()) || !isArr) {
					continue;
				}
				JsonArray jsonObj = entry.getValue().getAsJsonArray();

				for (int i = 0; i < jsonObj.size(); i++) {
					T t = null;
					try {
						t = new Gson().fromJson(jsonObj.get(i), cls);
					} catch (Exception e) {
						continue;
					}

					if (t != null) {
						list.add(t);
					}
				}
			}

			return list;
		}

		private String result;
		private String message;
		/**
		 * Optional parser: willParseJson claims a key, and parse returns true when it consumed the
		 * value.
		 */
		private ResponseAbstract<? extends Object> respClass;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public ResponseAbstract<? extends Object> getResponse() {
			return respClass;
		}

		public void setResponse(ResponseAbstract<? extends Object> responseClass) {
			respClass = responseClass;
		}

		/**
		 * Needs a top-level JSON object with an object under "body"; any other shape returns
		 * without changes. Malformed text makes the parser throw, and the exception is not caught
		 * here. Each remaining key is offered to respClass, and keys it does not claim, or whose
		 * parse returns false, are saved for the getters.
		 */
		public void parseOrSaveUnknowClassEntry(String json) {
			JsonParser jsonParser = new JsonParser();
			JsonElement jsonElt = jsonParser.parse(json);

			JsonObject jsonObj = null;
			if (jsonElt.isJsonObject()) {
				jsonObj = jsonElt.getAsJsonObject();
				jsonElt = jsonObj.get("body");
				if (jsonElt == null || jsonElt.isJsonNull() || !jsonElt.isJsonObject()) {
					return;
				}
				jsonObj = jsonElt.getAsJsonObject();
			} else {
				return;
			}

			Iterator<Entry<String, JsonElement>> iter = jsonObj.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, JsonElement> entry = iter.next();
				// message and result are never saved as entries, so neither getBaseVal nor the
				// other getters can see them.
				if (isBaseInfo(entry.getKey())) {
					continue;
				}

				boolean isParsed = false;
				if (respClass != null && respClass.willParseJson(entry.getKey())) {
					isParsed = respClass.parse(entry.getValue());
				}

				if (!isParsed) {
					unKnowClassEntry.add(entry);
				}
			}
		}

		/**
		 * isBaseInfo matches these names case-sensitively, so a key "Message" would be saved as an
		 * unknown entry.
		 */
		private static String[] base_info = { "message", "result" };

		private boolean isBaseInfo(String name) {
			boolean isInfo = false;
			for (String i : base_info) {
				if (i.equals(name)) {
					isInfo = true;
					break;
				}
			}
			return isInfo;
		}

		/**
		 * Unlike the other lookups, this one matches name case-sensitively. For Integer, Boolean
		 * or String it returns the converted value; for {"count":5}, getBaseVal(Integer.class,
		 * "count", …) gives 5. A conversion failure is swallowed and the scan continues. Any other
		 * class returns null, and removes the entry only when isRemove is true.
		 */
		public <T extends Object> T getBaseVal(Class<T> cls, String name, boolean isRemove) {
			T t = null;
			if (StrUtil.isEmpty(name) || unKnowClassEntry == null) {
				return t;
			}

			for (Iterator<Entry<String, JsonElement>> iter = unKnowClassEntry.iterator(); iter.hasNext();) {
				Entry<String, JsonElement> entry = iter.next();
				if (name.equals(entry.getKey())) {
					JsonElement je = entry.getValue();
					try {
						if (cls == Integer.class) {
							return (T) new Integer(je.getAsInt());
						} else if (cls == Boolean.class) {
							return (T) new Boolean(je.getAsBoolean());
						} else if (cls == String.class) {
							return (T) je.getAsString();
						} else {
							if (isRemove) {
								iter.remove();
							}
						}
					} catch (Exception ex) {
					}
				}
			}
			return t;
		}

		/**
		 * Returns the live set, so changes made by callers affect later lookups.
		 */
		public Set<Entry<String, JsonElement>> getUnKnowClassEntry() {
			return unKnowClassEntry;
		}

	}
}
