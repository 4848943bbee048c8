/*
 * Background service that downloads the APK described by the shared UpGradeInfo.upGradeInfo into
 * its download file. It broadcasts total and downloaded sizes under getDownloadAction while the
 * download runs. When the download completes, it broadcasts a ready flag if the app is in the
 * foreground. Otherwise it hashes the file and installs it only when the MD5 matches the server's.
 */
package com.syrotix.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.syrotix.utils.FileMD5Task;
import com.syrotix.utils.SerialUtils;
import com.syrotix.utils.SystemUtil;

import java.io.File;

/**
 * 下载服务 <br>
 * 需要在继承的该类的AndroidManifest文件里声明该服务
 *
 */
public abstract class AbsUpgradeDownloadService extends Service implements
		DownloadTask.DownloadTaskProgress, FileMD5Task.OnGetMd5 {

	/**
	 * Current download. onProgressEnd clears it, and onStartCommand replaces it once it is
	 * finished, so at most one download runs per service instance.
	 */
	protected DownloadTask task;
	protected FileMD5Task md5Task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public abstract String getDownloadAction();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A failed download leaves its finished task behind, so a later start tries again.
		if ((task == null || task.getStatus() == AsyncTask.Status.FINISHED) && UpGradeInfo.upGradeInfo != null) {
			long size = UpGradeInfo.upGradeInfo.getSize();
			String uriStr = UpGradeInfo.upGradeInfo.getDownloadUrl();
			File out = UpGradeInfo.getDownloadFile(this);
			task = new DownloadTask(size, uriStr, out);
			task.setProgressListener(this);
			// Any earlier partial or stale file is removed before the new task starts;
			// DownloadTask creates it again.
			UpGradeInfo.getDownloadFile(this).delete();
			task.execute();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onProgress(long size, long downloadedSize) {
		Intent intent = new Intent(getDownloadAction());
		// The total size goes in through SerialUtils; the bytes so far go under SERIAL_NAME1.
		SerialUtils.addSerialToIntent(intent, size);
		intent.putExtra(SerialUtils.SERIAL_NAME1, downloadedSize);
		sendBroadcast(intent);
	}

	@Override
	public void onProgressEnd() {
		task = null;
		if (SystemUtil.isAppRunningForeground(this)) {
			// 发送提示，并不安装
			Intent intent = new Intent(getDownloadAction());
			// SERIAL_NAME2 set to true marks the broadcast as download-complete rather than
			// progress.
			intent.putExtra(SerialUtils.SERIAL_NAME2, true);
			sendBroadcast(intent);
		} else {
			// 后台安装
			File file = UpGradeInfo.getDownloadFile(this);
			md5Task = new FileMD5Task(file);
			md5Task.setOnGetMd5Listener(this);
			md5Task.execute();
		}

	}

	@Override
	public void onGetMd5(String md5) {
		UpGradeInfo info = UpGradeInfo.upGradeInfo;
		// Installs only when info still exists and the file hash equals the server MD5, ignoring
		// letter case; a null hash installs nothing.
		if (info != null && md5 != null
				&& md5.equalsIgnoreCase(info.getMd5())) {
			SystemUtil.install(this, UpGradeInfo.getDownloadFile(this));
		}
	}
}
