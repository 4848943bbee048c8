/*
 * Computes a file's MD5 on a background thread through AsyncTask and passes the result to an
 * optional listener on the UI thread.
 */
package com.syrotix.utils;

import android.os.AsyncTask;

import java.io.File;

public class FileMD5Task extends AsyncTask<Object, Object, String> {

	private File file;
	private OnGetMd5 onGetMd5Listener;

	public FileMD5Task(String filePath) {
		this(new File(filePath));
	}

	public FileMD5Task(File file) {
		super();
		this.file = file;
	}

	@Override
	protected String doInBackground(Object... params) {
		String md5 = "";

		try {
			// Any exception leaves md5 as the empty string, which the listener then receives.
			md5 = MD5.getMd5ByFile(file);
		} catch (Exception e) {
		}
		return md5;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// The listener must be set before the task finishes; one set after completion is never
		// called.
		if (onGetMd5Listener != null) {
			onGetMd5Listener.onGetMd5(result);
		}
	}

	public OnGetMd5 getOnGetMd5Listener() {
		return onGetMd5Listener;
	}

	public void setOnGetMd5Listener(OnGetMd5 onGetMd5Listener) {
		this.onGetMd5Listener = onGetMd5Listener;
	}

	public interface OnGetMd5 {
		public void onGetMd5(String md5);
	}
}
