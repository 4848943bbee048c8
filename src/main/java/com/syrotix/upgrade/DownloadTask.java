/*
 * Downloads a URI to a file on a worker thread through FileUtils.copyUriToFile. It turns the copy
 * callbacks into publishProgress calls so the listener hears of each step on the UI thread. The
 * end callback fires only when the copy returns Boolean.TRUE.
 */
package com.syrotix.upgrade;

import android.os.AsyncTask;

import com.syrotix.utils.FileUtils;

import java.io.File;

public class DownloadTask extends AsyncTask<Object, Long, Object> implements
		FileUtils.CopyUriProgress {
	private long size;
	private String uriStr;
	private File out;
	// 每次写入的大小,决定更新的频率
	private int buffSize = 1024;
	private DownloadTaskProgress progressListener;

	public DownloadTask(long size, String uriStr, File out) {
		super();
		this.size = size;
		this.uriStr = uriStr;
		this.out = out;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// 创建文件夹
		if (!out.getParentFile().exists()) {
			out.getParentFile().mkdirs();
		}
		// 创建文件
		if (!out.exists()) {
			try {
				out.createNewFile();
			} catch (Exception e) {
				// Returning false means onPostExecute does not report an end.
				return false;
			}
		}
		// Whatever the copy returns becomes onPostExecute's result; only Boolean.TRUE counts as
		// finished.
		return FileUtils.copyUriToFile(uriStr, out, buffSize, this);
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// With no value published, progress is reported as 0 bytes.
		long l = 0;
		if (values != null && values.length >= 1) {
			l = values[0];
		}
		if (progressListener != null) {
			progressListener.onProgress(size, l);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Only a complete download is reported as ended.
		if (progressListener != null && Boolean.TRUE.equals(result)) {
			progressListener.onProgressEnd();
		}
	}

	@Override
	public void setLength(long length) {
		// Only fills in a size the caller did not give. With size 0 and a reported length of 5000,
		// size becomes 5000; a non-zero size is kept.
		if (size == 0) {
			size = length;
		}
	}

	@Override
	public void onProgress(long read) {
		this.publishProgress(read);

	}

	public DownloadTaskProgress getProgressListener() {
		return progressListener;
	}

	public void setProgressListener(DownloadTaskProgress progressListener) {
		this.progressListener = progressListener;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public interface DownloadTaskProgress {
		public void onProgress(long size, long downloadedSize);

		public void onProgressEnd();
	}
}
