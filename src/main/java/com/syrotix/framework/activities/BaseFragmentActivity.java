/*
 * Base activity that shows a blocking progress dialog around network requests and reports failed
 * server replies in a dialog. It also keeps the shared ActivityStack in step with its own
 * lifecycle and routes activity results to registered callbacks. onCreate registers the activity
 * on the stack and builds the loading dialog, so any method that shows or dismisses it must run
 * after onCreate. preReq shows the dialog, and either onResponseSuccess or onCatchException
 * dismisses it. Subclasses supply request creation through getRequestTask.
 */
package com.syrotix.framework.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrotix.dialogs.YXDialog;
import com.syrotix.framework.RequestTask;
import com.syrotix.framework.ResponseAbstract;
import com.syrotix.framework.ResponseInterface;
import com.syrotix.framework.YXResponse;
import com.syrotix.utils.DialogUtil;
import com.syrotix.utils.LogUtil;
import com.syrotix.utils.ReflectUtil;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.SystemUtil;
import com.syrotix.yxlibraries.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Activity的基类,可以辅助和评响应处理。Activity继承FragmentActivity,兼容更多<br>
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements ResponseInterface {
	protected ActivityStack activityStack = ActivityStack.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each instance goes onto the shared stack here. It leaves by a pop on back press, or
		// through the remove in onDestroy when it is closed any other way.
		activityStack.push(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(getText(R.string.waiting_msg));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Views are injected once against the bare window here and again in setContentView, so
		// fields tied to layout views resolve whichever order a subclass uses.
		ReflectUtil.injectViews(BaseFragmentActivity.class, this, this.getWindow().getDecorView());
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ReflectUtil.injectViews(BaseFragmentActivity.class, this, this.getWindow().getDecorView());
	}

	@Override
	public void onBackPressed() {
		// The stack is popped before the framework finishes the activity.
		activityStack.pop();
		super.onBackPressed();
	}

	/**
	 * Created in onCreate, so showLoadingDialog and dismissLoadingDialog must not be called before
	 * it.
	 */
	private ProgressDialog loadingDialog;

	@Override
	public void preReq(RequestTask reqTask) {
		showLoadingDialog();
	}

	@Override
	public void onResponseSuccess(RequestTask reqTask, YXResponse result, String jsonText) {
		dismissLoadingDialog();
		// A reply that arrives but reports failure still counts as received: the dialog closes and
		// the error goes to onYXServerError, which subclasses may override.
		if (!result.isSuccess()) {
			onYXServerError(result);
		}
	}

	@Override
	public void onCatchException(Exception e, RequestTask reqTask) {
		dismissLoadingDialog();
		// A null exception only closes the dialog and shows no toast.
		if (e != null) LogUtil.shortToast(this, "操作发生异常：" + e.getMessage());
	}

	public void showLoadingDialog() {
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		loadingDialog.dismiss();
	}

	public <T extends Serializable> T getSerialFromIntent(Class<T> sClass, String sName) {
		return SerialUtils.getSerialFromIntent(sClass, sName, this);
	}

	public <T extends Serializable> T getSerialFromIntent(Class<T> sClass) {
		return SerialUtils.getSerialFromIntent(sClass, this);
	}

	protected YXDialog showResultDialog(String content) {
		YXDialog dialog = new YXDialog(this, R.layout.yxdialog_ok_button);
		dialog.setContentMsg(content);
		dialog.setLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setDialogGravity(Gravity.CENTER);
		dialog.show();
		// The OK handler is attached after show() and is tied to this dialog instance, so pressing
		// OK closes it.
		dialog.setOkClick(new YXDialog.DismissClick(dialog));
		return dialog;
	}

	protected YXDialog showResultDialog(int content) {
		return showResultDialog(getString(content));
	}

	public YXDialog showOkCancelDialog(String title, String content) {
		return DialogUtil.showOkCancelDialog(this, title, content);
	}
	
	public YXDialog showOkCancelDialog(int title, int content) {
		return DialogUtil.showOkCancelDialog(this, title, content);
	}

	public void hideKeyboard(EditText et) {
		SystemUtil.hideKeyboard(et);
	}

	/**
	 * 服务器是否没有返回数据，默认返回false，子类可覆盖。
	 */
	public boolean isNoDataFromServer() {
		return false;
	}

	public void onYXServerError(YXResponse result) {
		// The message is the fixed failure prefix followed by the server's own message text, shown
		// in an OK-only dialog.
		String fail = getString(R.string.req_success_but_erro);
		String msg = result.getResponseMsg(this);
		showResultDialog(fail + msg);
	}

	protected boolean activityStop;
	protected boolean activityDestroy;

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so the flag only says whether the activity is stopped right
		// now.
		activityStop = false;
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
		// However it ended, this activity leaves the stack; its dialog goes with its window.
		activityStack.remove(this);
		dismissLoadingDialog();
	}

	@Override
	public void finish() {
		super.finish();
		// Both flags are set as soon as finish() is called, ahead of onStop and onDestroy, so
		// pending work that checks them stops early.
		activityDestroy = true;
		activityStop = true;
	}

	/**
	 * Keys are the decimal text of the 16-bit request code. Only one callback is kept per code, so
	 * a later put replaces an earlier one.
	 */
	private HashMap<String, ResultDispatchActivity.ActivityResultInterface> resultWaiting = new HashMap<String, ResultDispatchActivity.ActivityResultInterface>();

	public void putResultWatingInterface(int requestCode, ResultDispatchActivity.ActivityResultInterface resWaiting) {
		resultWaiting.put(Integer.toString(requestCode), resWaiting);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FragmentActivity packs a fragment index into the high 16 bits of codes started from
		// fragments. For example 0x00010005 masks to 5, so it finds the callback stored under "5".
		// The callback still receives the unmasked code. Removing the entry makes each callback
		// fire at most once.
		int req = requestCode & 0x0000ffff;
		ResultDispatchActivity.ActivityResultInterface resInter = resultWaiting.remove(Integer.toString(req));
		if (resInter != null) resInter.dispatchActivityResult(requestCode, resultCode, data);
	}

	// 获得指定请求
	public abstract RequestTask getRequestTask(ResponseAbstract<?> target, String requestPath);

	public String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public int[] getIntArray(int id) {
		return getResources().getIntArray(id);
	}

	public View inflate(int id){
		return View.inflate(this, id, null);
	}
}
