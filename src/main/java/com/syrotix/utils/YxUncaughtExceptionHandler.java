package com.syrotix.utils;

/**
 * Wraps another uncaught-exception handler: subclasses record the crash in saveCrashInfo, then the
 * wrapped handler, if not null, still runs.
 */
public abstract class YxUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
	private Thread.UncaughtExceptionHandler handler;
	public YxUncaughtExceptionHandler(Thread.UncaughtExceptionHandler handler){
		this.handler = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// Any Throwable from saving is swallowed so that delegation to the wrapped handler
			// still happens.
			saveCrashInfo(throwable);
		} catch (Throwable e) {
			
		}
		if(handler!=null){
			handler.uncaughtException(thread, throwable);
		}
	}
	
	protected abstract void saveCrashInfo(Throwable throwable);

}
