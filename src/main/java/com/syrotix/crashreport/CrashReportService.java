/*
 * Uploads stored crash reports one at a time and deletes each one after the server accepts it.
 * onCreate starts the chain: startNextRequest picks the first report with a message, fills a fresh
 * RequestTask from the subclass and sends it. The reply then arrives at onResponseSuccess, which
 * deletes that report and asks for the next. The fields info and reqTask hold the report and
 * request in flight, so onResponseSuccess knows which row to delete. The service stops itself when
 * no report is left, when a request fails, or when a delete removes nothing.
 */
package com.syrotix.crashreport;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.syrotix.beandb.BeanDataBaseHelper;
import com.syrotix.beandb.BeanTableUtils;
import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.RequestTask;
import com.syrotix.framework.ResponseInterface;
import com.syrotix.framework.YXResponse;
import com.syrotix.utils.StrUtil;

import java.util.ArrayList;

public abstract class CrashReportService extends Service implements
		ResponseInterface {
	public static final String CRASH_INFO_DB_NAME = "CrashInfo.sqlite";
	private RequestTask reqTask;
	/**
	 * Report currently being uploaded; onResponseSuccess deletes this row and then clears the
	 * field.
	 */
	private CrashInfo info;

	@Override
	public void onCreate() {
		super.onCreate();
		if (this.reqTask == null) {
			startNextRequest();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.reqTask = null;
	}
	
	/**
	 * Deletes by the auto-assigned ID and returns the number of rows removed, so 0 means the row
	 * was already gone.
	 */
	private int delCrashInfo(CrashInfo info) {
		BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(this, CRASH_INFO_DB_NAME);
		SQLiteDatabase db = helper.getReadableDatabase();
		return db.delete(info.getClass().getSimpleName(), "ID=? ", new String[]{info.getID()});
	}

	/**
	 * Returns the first row whose message is non-empty. Rows with an empty message are passed over,
	 * so they never hold back the reports stored after them.
	 */
	private CrashInfo getHeadCrashInf() {
		CrashInfo info = null;
		BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(
				this, CrashReportService.CRASH_INFO_DB_NAME);
		// 判断表是否存在
		if (helper.tabIsExist(CrashInfo.class.getSimpleName())) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from " + CrashInfo.class.getSimpleName(), null);
			while (info == null && cursor.moveToNext()) {
				CrashInfo cursorInfo = new CrashInfo();
				BeanTableUtils.cursorToBean(cursor, cursorInfo);
				if (!StrUtil.isEmpty(cursorInfo.getMessage())) {
					info = cursorInfo;
				}
			}
			cursor.close();
		}
		return info;
	}

	/**
	 * Returns a list with at most the first row of the table, with no check on its message; the
	 * list is empty when the table or its rows are missing.
	 */
	private ArrayList<CrashInfo> getCrashInfs() {
		ArrayList<CrashInfo> infos = new ArrayList<CrashInfo>();
		BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(this,
				CrashReportService.CRASH_INFO_DB_NAME);
		// 判断表是否存在
		if (helper.tabIsExist(CrashInfo.class.getSimpleName())) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from " + CrashInfo.class.getSimpleName(), null);
			if (cursor.moveToNext()) {
				CrashInfo cursorInfo = new CrashInfo();
				BeanTableUtils.cursorToBean(cursor, cursorInfo);
				infos.add(cursorInfo);
			}
			cursor.close();
		}
		return infos;
	}

	private void startNextRequest() {
		// A new task is built for each report, so the parameters of the previous request are not
		// carried over.
		this.reqTask = getCrashReportRequestTask();
		this.reqTask.setRespInterface(this);
		try {
			// A failure while reading the database leaves info null, so the service stops instead
			// of sending.
			this.info = this.getHeadCrashInf();
		} catch (Exception e) {}
		if (this.info == null) {
			this.stopSelf();
		} else {
			// The whole JSON report travels in "message"; the other four columns are sent as
			// separate parameters.
			this.reqTask.addParams("host", this.info.getHost());
			this.reqTask.addParams("level", this.info.getLevel());
			this.reqTask.addParams("message", this.info.getMessage());
			this.reqTask.addParams("process", this.info.getProcess());
			this.reqTask.addParams("source", this.info.getSource());
			this.reqTask.request();
		}
	}

	@Override
	public void preReq(RequestTask reqTask) {
		
	}
	
	@Override
	public void onCatchException(Exception e, RequestTask reqTask) {
		// On failure the row is not deleted, so the same report is sent again the next time the
		// service is created.
		this.stopSelf();
	}

	@Override
	public void onResponseSuccess(RequestTask reqTask, YXResponse result,
			String path) {
		int del = this.delCrashInfo(this.info);
		this.info = null;
		// Stopping when nothing was deleted matters: getHeadCrashInf would otherwise return the
		// same row again and the upload would repeat without end.
		if (del > 0) {
			this.startNextRequest();
		} else {
			this.stopSelf();
		}
	}

	/**
	 * Subclasses supply the request task, which the base class then fills with parameters and
	 * sends.
	 */
	protected abstract RequestTask getCrashReportRequestTask();

}
