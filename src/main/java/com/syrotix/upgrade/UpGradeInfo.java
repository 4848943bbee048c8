/*
 * Holds upgrade metadata that Gson fills by field name, so the JSON keys must match the
 * capitalised field names. The static upGradeInfo is the shared current instance that the services
 * write and read. The download file lives in ConfigPath's upgrade folder and is named after the
 * MD5. For example, MD5 "abc" gives abc.apk there.
 */
package com.syrotix.upgrade;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrotix.config.ConfigPath;

import java.io.File;

public class UpGradeInfo {
	/**
	 * Shared across services. It is null until a fetch succeeds, and every static helper here
	 * returns null or false while it is null.
	 */
	public static UpGradeInfo upGradeInfo;
	private int LatestVersionCode;
	private String LatestVersionName;
	private String DownloadUrl;
	private String Description;
	private String Md5;
	private long Size;
	private boolean IsForceUpdate;

	public int getLatestVersionCode() {
		return LatestVersionCode;
	}

	public void setLatestVersionCode(int latestVersionCode) {
		LatestVersionCode = latestVersionCode;
	}

	public String getLatestVersionName() {
		return LatestVersionName;
	}

	public void setLatestVersionName(String latestVersionName) {
		LatestVersionName = latestVersionName;
	}

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getMd5() {
		return Md5;
	}

	public void setMd5(String md5) {
		Md5 = md5;
	}

	public long getSize() {
		return Size;
	}

	public void setSize(long size) {
		Size = size;
	}

	public boolean isIsForceUpdate() {
		return IsForceUpdate;
	}

	public void setIsForceUpdate(boolean isForceUpdate) {
		IsForceUpdate = isForceUpdate;
	}

	/**
	 * 是否存在新apk文件
	 *
	 * @return
	 */
	public static boolean isUpgradeApkExist(Context context) {
		// True only when info exists and its APK is already on disk; file size and hash are not
		// checked.
		boolean exist = upGradeInfo != null;

		if (exist) {
			File file = getDownloadFile(context);
			exist = file.exists();
		}
		return exist;
	}

	public static File getDownloadFile(Context context) {
		// Stays null when there is no info, so callers must handle a null File.
		File file = null;
		if (upGradeInfo != null) {
			String md5 = upGradeInfo.getMd5();
			File outPath = new File(ConfigPath.getUpgradeFolder());
			file = new File(outPath, md5 + ".apk");
		}
		return file;
	}

	@Override
	public String toString() {
		// Prints all fields as indented JSON for logs.
		GsonBuilder builder = new GsonBuilder().setPrettyPrinting();
		Gson newGson = builder.create();
		return newGson.toJson(this);
	}
}
