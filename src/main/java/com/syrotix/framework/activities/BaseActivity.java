/*
 * Base activity that adds itself to the shared ActivityStack in onCreate and removes itself in
 * onDestroy. It implements the request callbacks: preReq shows a progress dialog, and the success
 * and exception callbacks dismiss it. A reply whose isSuccess is false goes to onYXServerError,
 * which shows the reply's message in an OK dialog. The lifecycle callbacks and finish keep stop,
 * pause and destroy flags that subclasses can read. Helpers start the crash-report and upgrade
 * services, and optional broadcast receivers forward upgrade events to overridable hooks; these
 * receivers are unregistered only through the unregist methods.
 */
package com.syrotix.framework.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.syrotix.crashreport.CrashReportService;
import com.syrotix.dialogs.YXDialog;
import com.syrotix.dialogs.YXDialog.DismissClick;
import com.syrotix.framework.RequestTask;
import com.syrotix.framework.ResponseInterface;
import com.syrotix.framework.YXResponse;
import com.syrotix.upgrade.AbsUpgradeDownloadService;
import com.syrotix.upgrade.AbsUpgradeInfoService;
import com.syrotix.utils.DialogUtil;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.SystemUtil;
import com.syrotix.yxlibraries.R;

import java.io.Serializable;

public abstract class BaseActivity extends InjectViewActivity implements ResponseInterface {
	protected ActivityStack activityStack;
	private ProgressDialog loadingDialog;
	protected boolean activityStop; // 页面stop
	protected boolean activityDestroy; // 页面destroy
	protected boolean activityPause; // 页面pause

	public BaseActivity(){
		// Every activity receives the same singleton, so all of them share one stack.
		activityStack = ActivityStack.getInstance();
	}


		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built here, so showLoadingDialog does nothing before onCreate. It can be
		// cancelled with the back key but not by touching outside it.
		activityStack.push(this);

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getText(R.string.waiting_msg));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	public void onBackPressed() {
		// pop removes whatever is on top, which is this activity only if it was pushed last. On an
		// empty stack it throws EmptyStackException. The later remove in onDestroy does nothing if
		// the entry is already gone.
		activityStack.pop();
		super.onBackPressed();
	}


	@Override
	public void preReq(RequestTask reqTask) {
		showLoadingDialog();
	}

	@Override
	public void onResponseSuccess(RequestTask reqTask, YXResponse result, String originResp) {
		dismissLoadingDialog();
		// A reply that arrived but was not successful, for example result "-401" set by
		// setNoDataMsg, is reported as a server-side error.
		if (!result.isSuccess()) {
			// 服务器处理异常
			this.onYXServerError(result);
		}
	}
	@Override
	public void onCatchException(Exception e, RequestTask reqTask) {
		dismissLoadingDialog();
		// A null exception only dismisses the dialog, with no toast.
		if (e != null) {
			// 客户端请求发生异常
			LogUtil.shortToast(this, "操作发生异常：" + e.getMessage());
		}
	}

	/**
	 * 显示进度条(在ui线程中调用)
	 */
	public void showLoadingDialog() {
		// The dialog is null before onCreate and after finish or onDestroy, so late callbacks are
		// ignored.
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	/**
	 * 关闭进度条(在ui线程中调用)
	 */
	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public <T extends Serializable> T getSerialFromIntent(Class<T> sClass, String sName) {
		return SerialUtils.getSerialFromIntent(sClass, sName, this);
	}

	public <T extends Serializable> T getSerialFromIntent(Class<T> sClass) {
		return SerialUtils.getSerialFromIntent(sClass, this);
	}

	public <T extends Serializable> T getSerialFromIntent(String sName) {
		return SerialUtils.getSerialFromIntent(sName, this);
	}

	public <T extends Serializable> T getSerialFromIntent() {
		return SerialUtils.getSerialFromIntent(this);
	}

	protected YXDialog showResultDialog(String content) {
		YXDialog dialog = new YXDialog(this, R.layout.yxdialog_ok_button);
		dialog.setContentMsg(content);
		dialog.setLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog.setDialogGravity(Gravity.CENTER);
		dialog.show();
		// The OK handler is attached after show(); DismissClick closes this same dialog.
		dialog.setOkClick(new DismissClick(dialog));
		return dialog;
	}

	protected YXDialog showResultDialog(int content) {
		return showResultDialog(getString(content));
	}

	/**
	 * 显示一个弹出框
	 */
	public YXDialog showOkCancelDialog(String title, String content) {
		return DialogUtil.showOkCancelDialog(this, title, content);
	}

	public YXDialog showOkCancelDialog(int title, int content) {
		return DialogUtil.showOkCancelDialog(this, title, content);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(EditText et) {
		SystemUtil.hideKeyboard(et);
	}

	/**
	 * 是否接收到空消息: 网络请求成功，但是服务器没返回数据
	 */
	public boolean isNoDataFromServer() {
		// Always false here; subclasses override it to report a reply that came back empty.
		return false;
	}

	/**
	 * 服务器请求异常
	 */
	public void onYXServerError(YXResponse result) {
		String t1 = getString(R.string.req_success_but_erro);
		String msg = result.getResponseMsg(this);
		// The fixed prefix is joined directly to getResponseMsg, which is never empty because it
		// falls back to localized failure text.
		showResultDialog(t1 + msg);
	}

	// 结束状态判断
	@Override
	protected void onResume() {
		super.onResume();
		// Resume clears stop and pause but leaves activityDestroy set once it is true.
		activityStop = false;
		activityPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityPause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activityStop = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityDestroy = true;
		// However it ended, this activity leaves the stack.
		activityStack.remove(this);
		// Dismissed, then cleared so request callbacks arriving after destruction skip the dialog.
		dismissLoadingDialog();
		loadingDialog = null;
	}

	@Override
	public void finish() {
		// finish sets the destroy and stop flags at once, before onDestroy runs. isActivityDestroy
		// is therefore true as soon as finish is called.
		super.finish();
		activityDestroy = true;
		activityStop = true;
		dismissLoadingDialog();
		loadingDialog = null;
	}

	public Activity getThis() {
		return this;
	}

	public DisplayMetrics getMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/**
	 * 播放系统铃声
	 */
	public void playSystemRingtone() {
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		Ringtone rtone = RingtoneManager.getRingtone(BaseActivity.this, notification);
		rtone.play();
	}

	public void clickToActivity(View clickView, final Class<? extends Activity> actClass) {
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null activity class makes the click do nothing.
				if (actClass != null) {
					Intent intent = new Intent(getThis(), actClass);
					getThis().startActivity(intent);
				}
			}
		});
	}

	@Override
	public View inflate(int id) {
		return View.inflate(getThis(), id, null);
	}

	public void startActivity(Class<? extends Activity> actClass) {
		Intent intent = new Intent(getThis(), actClass);
		startActivity(intent);
	}

	/**
	 * 启动 crash report service
	 * 
	 * @param cls
	 *            服务类
	 */
	public void startCrashReportService(Class<? extends CrashReportService> cls) {
		// intent,启动
		Intent crashIntent = new Intent(getThis(), cls);
		startService(crashIntent);
	}

	/**
	 * 返回键点击事件
	 */
	public boolean onKeyBackClick() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When onKeyBackClick returns true, super.onKeyUp is skipped, and with it the default
			// back handling and the stack pop in onBackPressed.
			if (onKeyBackClick())
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private BroadcastReceiver upgradeReceiver = null;

	/**
	 * 启动 升级检测服务
	 */
	public void startUpgradeInfoService(Class<? extends AbsUpgradeInfoService> cls) {
		Intent intent = new Intent(getThis(), cls);
		startService(intent);
	}

	public void unregistUpgradeReceiver() {
		if (upgradeReceiver != null) {
			try {
				// An exception from unregistering is swallowed, and the field then keeps its
				// reference.
				unregisterReceiver(upgradeReceiver);
				upgradeReceiver = null;
			} catch (Exception ex) {
			}
		}
	}

	public void registUpgradeReceiver(String action) {
		// Registering again replaces the field without unregistering the earlier receiver.
		upgradeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent myIntent) {
				onGetUpgradeInfo();
			}
		};
		IntentFilter intentFilter = new IntentFilter(action);
		registerReceiver(upgradeReceiver, intentFilter);
	}

	/**
	 * 获取到版本升级信息，在子类中重写
	 */
	public void onGetUpgradeInfo() {

	}

	private BroadcastReceiver upgradeDownloadReceiver = null;

	/**
	 * 启动 升级下载服务
	 */
	public void startUpgradeDownloadService(Class<? extends AbsUpgradeDownloadService> cls) {
		Intent intent = new Intent(getThis(), cls);
		startService(intent);
	}

	public void unregistUpgradeDownloadReceiver() {
		if (upgradeDownloadReceiver != null) {
			// Unlike unregistUpgradeReceiver, this call is not wrapped in try, so a framework
			// exception reaches the caller.
			unregisterReceiver(upgradeDownloadReceiver);
			upgradeDownloadReceiver = null;
		}
	}

	public void registUpgradeDownloadReceiver(String action) {
		upgradeDownloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent myIntent) {
				// Extra names are the ones the download service sends. Missing extras default to
				// end false, total size -1 and progress 0.
				boolean end = myIntent.getBooleanExtra(SerialUtils.SERIAL_NAME2, false);
				if (end) {
					onUpgradeDownloadEnd();
				} else {
					long size = myIntent.getLongExtra(SerialUtils.SERIAL_NAME, -1);
					long current = myIntent.getLongExtra(SerialUtils.SERIAL_NAME1, 0);
					onUpgradeDownloading(size, current);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(action);
		registerReceiver(upgradeDownloadReceiver, intentFilter);
	}

	/**
	 * 下载过程中
	 * 
	 * @param size
	 *            下载总大小
	 * @param current
	 *            当前下载的大小
	 */
	public void onUpgradeDownloading(long size, long current) {

	}

	/**
	 * 下载结束,在子类中重写
	 */
	public void onUpgradeDownloadEnd() {

	}

	public boolean isActivityStop() {
		return activityStop;
	}
	public void setActivityStop(boolean activityStop) {
		this.activityStop = activityStop;
	}
	public boolean isActivityDestroy() {
		return activityDestroy;
	}
	public void setActivityDestroy(boolean activityDestroy) {
		this.activityDestroy = activityDestroy;
	}
	public boolean isActivityPause() {
		return activityPause;
	}
	public void setActivityPause(boolean activityPause) {
		this.activityPause = activityPause;
	}

}
