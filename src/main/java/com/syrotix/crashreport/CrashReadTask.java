/*
 * Reads every row of the CrashInfo table on a background thread and delivers the list on the main
 * thread. The rows go to the CrashReadCallBack given to the constructor. The activity passed in
 * serves only as the context for opening the database.
 */
package com.syrotix.crashreport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.syrotix.beandb.BeanDataBaseHelper;
import com.syrotix.beandb.BeanTableUtils;
import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.activities.BaseActivity;

import java.util.ArrayList;

/**
 * Neither the params nor the progress type is used; execute() is called with no arguments.
 */
public class CrashReadTask extends AsyncTask<Object, Object, ArrayList<CrashInfo>> {

	private BaseActivity activity;
	private CrashReadCallBack callBack;

	@Override
	protected ArrayList<CrashInfo> doInBackground(Object... params) {
		return this.getCrashInfs();
	}
	
	@Override
	protected void onPostExecute(ArrayList<CrashInfo> crashInfos) {
		super.onPostExecute(crashInfos);
		if (callBack != null) {
			callBack.onGetCrahInfo(crashInfos);
		}
		// Both references are dropped after delivery, so the finished task no longer holds the
		// activity.
		callBack = null;
		activity = null;
	}

	public CrashReadTask(BaseActivity activity, CrashReadCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	/**
	 * Each row is copied into a new CrashInfo by cursorToBean. The list is empty when the table
	 * does not exist, which is what a reader sees after clearCrashList has dropped it.
	 */
	private ArrayList<CrashInfo> getCrashInfs() {
		ArrayList<CrashInfo> infos = new ArrayList<CrashInfo>();
		BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(
				this.activity, CrashReportService.CRASH_INFO_DB_NAME);
		// 判断表是否存在
		if (helper.tabIsExist(CrashInfo.class.getSimpleName())) {
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.rawQuery(
					"select * from " + CrashInfo.class.getSimpleName(), null);
			while (cursor.moveToNext()) { // 没有下条记录循环停止
				CrashInfo cursorInfo = new CrashInfo();
				BeanTableUtils.cursorToBean(cursor, cursorInfo);
				infos.add(cursorInfo);
			}
			cursor.close();
		}
		return infos;
	}

	/**
	 * crash info 的回调
	 */
	public interface CrashReadCallBack {
		/**
		 * 从数据库獲取完成 crashinfo
		 */
		void onGetCrahInfo(ArrayList<CrashInfo> crashInfos);
	}
}
