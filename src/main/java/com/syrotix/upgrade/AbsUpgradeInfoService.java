/*
 * Service that, on every start, fetches upgrade metadata as JSON by HTTP GET and parses it with
 * Gson into the shared UpGradeInfo.upGradeInfo. It then compares the MD5 of any downloaded APK
 * with the server's and records the outcome in fileExist. It broadcasts
 * getUpgradeInfoSuccessAction only when a response was parsed. Only one fetch runs at a time.
 */
package com.syrotix.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.gson.Gson;
import com.syrotix.utils.MD5;
import com.syrotix.utils.StrUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public abstract class AbsUpgradeInfoService extends Service {
	/**
	 * True only when a non-blank local file hash equals the server hash; it is written on the
	 * worker thread.
	 */
	protected boolean fileExist = true;
	private AsyncTask<Object, Object, UpGradeInfo> task;
	public abstract String getUploadInfoUrl();
	public abstract String getUpgradeInfoSuccessAction();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		requestUpgradeInfo();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 请求升级信息
	 */
	private void requestUpgradeInfo() {
		// While a fetch is in progress, further starts are ignored; onPostExecute clears task so
		// the next start can fetch again.
		if (task == null) {
			task = new AsyncTask<Object, Object, UpGradeInfo>() {
				@Override
				protected void onPostExecute(UpGradeInfo result) {
					// No broadcast on failure, so listeners only hear about fresh info.
					if (result != null) {
						sendGetUpgradeInfoBroadcast();
					}

					task = null;
				}

				@Override
				protected UpGradeInfo doInBackground(Object... objs) {
					UpGradeInfo resp = null;
					try {
						HttpGet httpGet = new HttpGet(getUploadInfoUrl());
						// 支持Https的比较强大的请求类
						DefaultHttpClient client = new DefaultHttpClient();
						// Connect and read timeouts are both 10 seconds, in milliseconds.
						int conTimeout = 10000;
						int soTimeout = 10000;
						client.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, conTimeout);
						client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
								soTimeout);
						// 发起请求
						HttpResponse response = client.execute(httpGet);
						// 获取输入流
						InputStream rcIS = response.getEntity().getContent();
						String json;
						try {
							json = StrUtil.inputStreamToString(rcIS);
						} finally {
							rcIS.close();
							client.getConnectionManager().shutdown();
						}
						// Any exception in the request, read or parse leaves resp null.
						resp = new Gson().fromJson(json, UpGradeInfo.class);
					} catch (Exception e) {
					}
					// A failed request keeps the info fetched before.
					if (resp != null)
						UpGradeInfo.upGradeInfo = resp;
					// 和服务器的MD5作比较
					String fileMd5 = MD5.getMd5ByFile(
							UpGradeInfo.getDownloadFile(AbsUpgradeInfoService.this))
							.toLowerCase().trim();
					// A missing response or MD5 makes serverMd5 null, and equals then yields
					// false.
					String serverMd5 = (resp == null || resp.getMd5() == null) ? null
							: resp.getMd5().toLowerCase().trim();
					// Both hashes are lowercased and trimmed before comparing, so "AB12 " locally
					// matches "ab12" from the server.
					fileExist = !StrUtil.isEmptyOrAllWhiteSpace(fileMd5)
							&& fileMd5.equals(serverMd5);
					return resp;
				}
			};
			task.execute();
		}
	}
	public void sendGetUpgradeInfoBroadcast() {
		this.sendBroadcast(new Intent(getUpgradeInfoSuccessAction()));

	}
}
