/*
 * Saves exception stack traces when the config flags allow it and external storage is in use,
 * either as crash info or as a warning log.
 */
package com.syrotix.utils;

import com.syrotix.config.Config;

public class ExceptionUtils {

	public static void printStackTrace(Exception e) {
		ExceptionUtils.printStackTrace(e, null, false);
	}

	public static void printStackTrace(Exception e, String errorTag, boolean isCrash) {
		if(Config.IS_LOG_EXCEPTION_INFO) {
		}

		// Both checks must pass; crash traces go to tryToSaveCrashInfoToSDCard, others to
		// LogUtil.w under errorTag, which is null from the one-argument overload.
		if(Config.IS_SAVE_EXCEPTION_INFO && SystemUtil.isSdcardInUse()) {
			String msg = StrUtil.getExceptionStackTrace(e);

			if(isCrash)
				LogUtil.tryToSaveCrashInfoToSDCard(msg);
			else
				LogUtil.w(errorTag, msg);
		}
	}
}
