/*
 * Wraps android.util.Log so that each level writes to logcat only while Config.IS_LOGOUT is set.
 * Each logged line then goes to tryToSaveLogToSDCard, which appends it to a per-day text file when
 * Config.IS_SAVE_LOG is also set and SystemUtil reports the SD card usable. Crash stacks ignore
 * both flags and go to a new file each time. File writing is delegated to SaveUtil, and the class
 * also offers toast shortcuts.
 */
package com.syrotix.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syrotix.config.Config;
import com.syrotix.config.ConfigPath;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	private static String D_FORMAT1 = "yyyy-MM-dd HH:mm:ss:SSS"; 
	
	/**
	 * A null instance drops the message; otherwise the tag is the simple name of the runtime
	 * class.
	 */
	public static void vByInstanceTag(Object tag, String msg){
		if(tag != null){
			vByClassTag(tag.getClass(), msg);
		}
	}
	
	public static void vByClassTag(Class<?> tag, String msg){
		String t = LogUtil.class.getSimpleName();
		tag = (tag==null)?LogUtil.class:tag;
		t = (tag==null)?t:tag.getSimpleName();
		v(t, msg);
	}
	
	public static void v(String tag, String msg) {
		if(Config.IS_LOGOUT){
			Log.v(tag, msg);
			tryToSaveLogToSDCard("Verbose", tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if(Config.IS_LOGOUT){
			Log.d(tag, msg);
			tryToSaveLogToSDCard("Debug", tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if(Config.IS_LOGOUT){
			Log.i(tag, msg);
			tryToSaveLogToSDCard("Info", tag, msg);
		}
	}

	/**
	 * The Throwable reaches logcat only; the line saved to the file holds just the message.
	 */
	public static void w(String tag, String msg, Throwable tr) {
		if(Config.IS_LOGOUT){
			Log.w(tag, msg, tr);
			tryToSaveLogToSDCard("Warning", tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if(Config.IS_LOGOUT){
			Log.w(tag, msg);
			tryToSaveLogToSDCard("Warning", tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if(Config.IS_LOGOUT){
			Log.e(tag, msg);
			tryToSaveLogToSDCard("Error", tag, msg);
		}
	}
	
	/**
	 * Each day gets one file, log_yyyy_MM_dd.txt, and lines are appended with a leading newline.
	 * The folder string is joined to the file name with no separator, so it must end with one.
	 */
	public static void tryToSaveLogToSDCard(String logLevel, String tag, String msg){
		if(Config.IS_SAVE_LOG && SystemUtil.isSdcardInUse()){
			String formatLog = "\n" + formatLogInfo(logLevel, tag, msg);
			String logFolder = ConfigPath.getLogcatFolder();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
            String logFileName = "log_" + sdf.format(new Date()) + ".txt";
            String logFileStr = logFolder + logFileName;
            SaveUtil.saveMsgIfSdcardInUse(true, logFileStr, formatLog);
		}
	}
	
	/**
	 * Each crash gets its own file named to the second, as crash_yyyy_MMdd_HHmmss.txt. It holds a
	 * date line, the stack and a blank line, and unlike ordinary logs it is written whenever the
	 * SD card is usable.
	 */
	public static void tryToSaveCrashInfoToSDCard(String crashStack){
		if(SystemUtil.isSdcardInUse()){
			String logFolder = ConfigPath.getCrashFolder();
			Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMdd_HHmmss");
            String logFileName = "crash_" + sdf.format(date) + ".txt";
            String logFileStr = logFolder + logFileName;
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd");
            
            StringBuffer crashSb = new StringBuffer(sdf2.format(date));
            crashSb.append("\n");
            crashSb.append(crashStack);
            crashSb.append("\n");
            crashSb.append("\n");
            SaveUtil.saveMsgIfSdcardInUse(true, logFileStr, crashSb.toString());
		}
	}
	
	/**
	 * Fields are separated by four spaces. For level Info, tag Net and message ok the result is
	 * "LogLevel:Info    tag:Net    <time as yyyy-MM-dd HH:mm:ss:SSS>    ok".
	 */
	private static String formatLogInfo(String logLevel, String tag, String msg){
		String whiteSpace = "    ";
		StringBuffer formatStr = new StringBuffer();
		
		formatStr.append("LogLevel:");
		formatStr.append(logLevel);
		formatStr.append(whiteSpace);
		
		formatStr.append("tag:");
		formatStr.append(tag);
		formatStr.append(whiteSpace);
		
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		String dStr = new SimpleDateFormat(D_FORMAT1).format(new Date());
		formatStr.append(dStr);
		formatStr.append(whiteSpace);

		formatStr.append(msg);
		
		return formatStr.toString();
	}
	
    /**
     * Resolves the string resource id through the context before showing the toast.
     */
    public static void shortToast(Context context, int strId){
		String str = context.getString(strId);
		shortToast(context, str);
	}
	
	public static void shortToast(Context context, String Str){
		Toast.makeText(context, Str, Toast.LENGTH_SHORT).show();
	}
}
