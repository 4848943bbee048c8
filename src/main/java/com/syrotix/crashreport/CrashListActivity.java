/*
 * Lists the stored crash reports and opens a detail screen for the one tapped. CrashReadTask reads
 * the rows off the main thread and hands them back through onGetCrahInfo, which fills
 * CrashListAdapter. A loading dialog covers the read in between. clearCrashList drops the whole
 * table and empties the adapter.
 */
package com.syrotix.crashreport;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrotix.beandb.BeanDataBaseHelper;
import com.syrotix.crashreport.bean.CrashInfo;
import com.syrotix.framework.activities.BaseActivity;
import com.syrotix.utils.SerialUtils;
import com.syrotix.yxlibraries.R;

import java.util.ArrayList;

public class CrashListActivity extends BaseActivity implements
		CrashReadTask.CrashReadCallBack, AdapterView.OnItemClickListener {
	private ListView listView;
	private CrashListAdapter adapter;
	private CrashReadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crash_list);

		this.listView = (ListView) this
				.findViewById(R.id.crash_pulltorefresh_list);
		this.listView.setOnItemClickListener(this);

		adapter = new CrashListAdapter(getThis());
		this.listView.setAdapter(adapter);

		// The task keeps this activity as both its database context and its callback. Its result
		// is posted to the main thread, so the dismiss in onGetCrahInfo cannot run before
		// showLoadingDialog at the end of onCreate.
		task = new CrashReadTask(this, this);
		task.execute();
		this.showLoadingDialog();
	}

	@Override
	public void onGetCrahInfo(ArrayList<CrashInfo> crashInfos) {
		this.dismissLoadingDialog();
		this.adapter.appendList(crashInfos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row's CrashInfo is put in the intent under SerialUtils.SERIAL_NAME, and the
		// detail screen reads it back through getSerialFromIntent.
		CrashInfo crash = adapter.getItem(position - 1);
		Intent intent = new Intent(getThis(), getDetailActivity());
		intent.putExtra(SerialUtils.SERIAL_NAME, crash);
		startActivity(intent);
	}

	/**
	 * Subclasses can override this to open their own subclass of CrashDetailActivity for the
	 * tapped report.
	 */
	protected Class<? extends CrashDetailActivity> getDetailActivity() {
		return CrashDetailActivity.class;
	}

	public void clearCrashList() {
		BeanDataBaseHelper helper = BeanDataBaseHelper.getHelper(getThis(),
				CrashReportService.CRASH_INFO_DB_NAME);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The whole table is dropped rather than its rows deleted. The readers check tabIsExist
		// first, so a missing table reads as an empty list, and clearing it again does nothing.
		db.execSQL("drop table if exists " + CrashInfo.class.getSimpleName());
		// The adapter is emptied as well, so the list matches the dropped table without a reload.
		this.adapter.clear();
	}
}
