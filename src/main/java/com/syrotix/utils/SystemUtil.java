/*
 * Stateless wrappers around Android system services and intents, each taking the Context or view
 * it needs. The static app field is a holder that none of the methods here read.
 */
package com.syrotix.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.List;

/**
 * 系统相关工具。app 须在 Application.onCreate 中设置
 */
public class SystemUtil {
	/**
	 * Public and mutable; it stays null until assigned.
	 */
	public static Application app;

	public static void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * 交给系统安装器安装apk
	 */
	public static void install(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context, such as an Application, start the installer
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Uri.fromFile gives a file Uri; the APK MIME type routes the intent to the package
		// installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Only the process named after the package counts. The method returns false when
				// the list is null or holds no match.
				if (p.processName.equals(context.getPackageName())) {
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	public static boolean isSdcardInUse() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
