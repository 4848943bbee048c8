/*
 * Activity base that lets callers register a callback under a request code. When onActivityResult
 * arrives for that code, the callback receives the result. Registration, lookup and removal all
 * share one map keyed by the decimal text of the code.
 */
package com.syrotix.framework.activities;

import android.content.Intent;

import java.util.HashMap;

public class ResultDispatchActivity extends ResourcesActivity {
	private HashMap<String, ActivityResultInterface> resultWaiting = new HashMap<String, ActivityResultInterface>();

	/**
	 * 返回值分发回接口
	 * 
	 */
	public interface ActivityResultInterface {
		void dispatchActivityResult(int requestCode, int resultCode, Intent data);
	}

	/**
	 * 设置结果返回回调函数以及它的requestCode
	 * @param requestCode 
	 * @param resWaiting
	 */
	public void putResultWatingInterface(int requestCode, ActivityResultInterface resWaiting) {
		// Registering again with the same code replaces the earlier callback.
		resultWaiting.put(Integer.toString(requestCode), resWaiting);
	}

	/**
	 * 根据requestCode获取接口
	 * 
	 * @param requestCode
	 */
	public ActivityResultInterface getResultWatingInterface(int requestCode) {
		return resultWaiting.get(Integer.toString(requestCode));
	}

	/**
	 * 根据requestCode移除接口
	 * 
	 * @param requestCode
	 */
	public ActivityResultInterface removeResultWatingInterface(int requestCode) {
		return resultWaiting.remove(Integer.toString(requestCode));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The lookup uses the full code as received, and removing the entry means each callback
		// runs at most once. Results with no registered callback are ignored.
		ActivityResultInterface resInter = resultWaiting.remove(Integer.toString(requestCode));
		if (resInter != null) resInter.dispatchActivityResult(requestCode, resultCode, data);
	}

}
