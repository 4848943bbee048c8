/*
 * Runs a background thread that polls every 10 ms and, once more than timeTickSpace ms have passed
 * since the latest tick, posts onTimeLongEnough to a Handler a single time. Each tick restarts the
 * wait and re-arms the callback, and stop ends the loop. The Handler is made when the object is
 * built, so the callback runs on that thread, which must have a Looper.
 */
package com.syrotix.custom;

import android.os.Handler;

import java.util.ArrayList;

/**
 * 事件频繁度：针对按钮重复点击和事件在一定时间间隔重复执行时
 */
public class EventFrequentness {

	/**
	 * Both flags are written by the caller's thread and read by the watch thread.
	 */
	private volatile boolean stop = false;
	private volatile boolean ticked = false;
	/**
	 * Holds at most one time, because tick clears it before adding.
	 */
	private ArrayList<Long> timeArr = new ArrayList<Long>();
	private long timeTickSpace = 1000L;
	private Thread eventWatchThread;
	private OnTimeLongEnough onTimeLongEnough;
	private Handler handler = new Handler();

	/**
	 * 开始计时
	 */
	public void start() {
		// A new thread is built on every start, since a Thread object can only be started once.
		this.initThread();
		this.stop = false;
		eventWatchThread.start();
	}

	/**
	 * 触发了一次操作
	 */
	public void tick() {
		// Re-arms the callback for the next quiet period.
		this.ticked = false;
		// The watch thread reads the list too, so both sides hold its lock.
		synchronized (timeArr) {
			timeArr.clear();
			timeArr.add(System.currentTimeMillis());
		}
	}

	/**
	 * 停止计时和线程运行
	 */
	public void stop() {
		this.stop = true;
	}

	private void initThread() {
		eventWatchThread = new Thread() {
			public void run() {
				// 循环判断线程是否停止
				while (!stop) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
					// 获取当前的系统时间
					long time = System.currentTimeMillis();
					int size;
					long last = 0;
					synchronized (timeArr) {
						size = timeArr.size();
						// Before the first tick the list is empty, so nothing fires.
						if (size > 0) {
							last = timeArr.get(size - 1);
						}
					}
					// 与最后一次操作的时间进行比较，判断停止阈值
					boolean longEnough = time - last > timeTickSpace;
					// 如果与上次操作的时间间隔大于规定值，执行此操作
					if (size > 0 && longEnough) {
						// With the default 1000 ms, a tick at time t lets the first poll after t +
						// 1000 post the callback, and later polls skip it until the next tick.
						if (!ticked) {
							if (onTimeLongEnough != null) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										onTimeLongEnough.onTimeLongEnough();
									}
								});
							}
							ticked = true;
						}
					}
				}
			}
		};
	}

	public OnTimeLongEnough getOnTimeLongEnough() {
		return onTimeLongEnough;
	}

	public void setOnTimeLongEnough(OnTimeLongEnough onTimeLongEnough) {
		this.onTimeLongEnough = onTimeLongEnough;
	}

	public long getTimeTickSpace() {
		return timeTickSpace;
	}

	public void setTimeTickSpace(long timeTickSpace) {
		this.timeTickSpace = timeTickSpace;
	}

	public interface OnTimeLongEnough {
		void onTimeLongEnough();
	}

}
