/*
 * Holds one crash report, both as a database row and as an object passed between screens. Host,
 * Level, Process and Source are plain columns. Message is a JSON string that holds the stack
 * trace, the date and time, the user and app names, and the device build values. appendInfo
 * records extra entries in infoMap and also writes them into Message. Implementing Serializable
 * lets the object travel in an intent to the detail screen.
 */
package com.syrotix.crashreport.bean;

import android.os.Build;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrotix.beandb.annotations.IgnoreInsert;
import com.syrotix.beandb.annotations.IsAutoIncrement;
import com.syrotix.beandb.annotations.IsPrimaryKey;
import com.syrotix.utils.StrUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CrashInfo implements Serializable{
	/**
	 * The primary key is auto-incremented and skipped on insert, so the database assigns it; rows
	 * read back by cursorToBean carry it for deletion.
	 */
	@IgnoreInsert
	@IsAutoIncrement
	@IsPrimaryKey
	private int ID;
	private String Host;
	private String Level;
	private String Message;
	private String Process;
	private String Source;
	/**
	 * Extra entries given to appendInfo; buildMsg copies each one as its toString() value.
	 */
	private HashMap<String, Object> infoMap = new HashMap<String, Object>();
	
	public CrashInfo() {}
	
	/**
	 * userName goes to Host and appName to Source. Message is built here while infoMap is still
	 * empty; appendInfo adds later entries to it. If building throws, Message stays null.
	 */
	public CrashInfo(Throwable t, String userName, String appName) {
		this.Host = userName;
		try {
			this.Message = buildMsg(t, userName, appName);
		} catch (Exception e) {}
		this.Source = appName;
	}

	/**
	 * 创建错误报告
	 */
	private String buildMsg(Throwable t, String userName, String appName) {
		JsonObject jo = new JsonObject();
		jo.addProperty("stack", StrUtil.getExceptionStackTrace(t));
		// The date and time come from two separate Date objects in the default time zone, so
		// across midnight they can disagree by a day.
		jo.addProperty("date", new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
		jo.addProperty("time", new SimpleDateFormat("HH时mm分ss秒SSS").format(new Date()));
		jo.addProperty("host", userName);
		jo.addProperty("appname", appName);
		jo.addProperty("android.os.Build.BRAND", Build.BRAND);
		jo.addProperty("android.os.Build.DEVICE", Build.DEVICE);
		jo.addProperty("android.os.Build.VERSION.RELEASE", Build.VERSION.RELEASE);
		jo.addProperty("android.os.Build.VERSION.SDK", Build.VERSION.SDK);
		Iterator<String> iter = this.infoMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = this.infoMap.get(key).toString();
			jo.addProperty(key, value);
		}
		return jo.toString();
	}

	/**
	 * 追加环境变量
	 */
	public void appendInfo(String key, Object value) {
		this.infoMap.put(key, value);
		if (this.Message != null) {
			// Message is parsed again and rewritten each time; a key added twice keeps only its
			// latest value, because addProperty replaces an existing entry.
			JsonObject jo = JsonParser.parseString(this.Message).getAsJsonObject();
			jo.addProperty(key, String.valueOf(value));
			this.Message = jo.toString();
		}
	}

	/**
	 * The ID is exposed as a string so it can be used directly as a delete argument; setID throws
	 * NumberFormatException on non-numeric text.
	 */
	public String getID() {
		return Integer.toString(this.ID);
	}

	public void setID(String iD) {
		this.ID = Integer.parseInt(iD);
	}

	public String getHost() {
		return Host;
	}

	public void setHost(String host) {
		Host = host;
	}

	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getProcess() {
		return Process;
	}

	public void setProcess(String process) {
		Process = process;
	}

	public String getSource() {
		return Source;
	}

	public void setSource(String source) {
		Source = source;
	}
}
