/*
 * Wraps one LocalBroadcastManager registration for a single action. The constructor stores the
 * activity, listener and action, then builds a receiver and registers it with a filter for that
 * action. Each matching broadcast calls the listener with the stored action string, not with
 * anything read from the intent. clear() unregisters the receiver and drops the activity and
 * listener references.
 */
package com.syrotix.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播接收器
 */
public class LocalBroadcast {
	/**
	 * 监听器
	 */
	public interface OnLocalBroadcastReceive{
		public void onReceiveLocalBroadcast(String action);
	}

	/**
	 * 上下文
	 */
	private Activity act;
	private OnLocalBroadcastReceive listener;
	/**
	 * 广播过滤器
	 */
	private String action;
	
	/**
	 * 广播接收对象
	 */
	private BroadcastReceiver receiver;
	
	
	public LocalBroadcast(Activity act, OnLocalBroadcastReceive listener, String action) {
		super();
		this.act = act;
		this.listener = listener;
		this.action = action;
		init();
	}

	/**
	 * 初使化
	 */
	private void init(){
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(act); 
        // 注册本地广播
		initReceiver();
	    IntentFilter iFilter = new IntentFilter(action); 
	    lbm.registerReceiver(receiver, iFilter); 
	    
	}
	
	
	/**
	 * 初使化广播接收对象
	 */
	private void initReceiver(){
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if(listener != null){
					// The listener gets the action given to the constructor, so the intent's
					// extras are never passed on.
					listener.onReceiveLocalBroadcast(action);
				}
			}
		};
	}

	/**
	 * 清除广播接收者
	 */
	private void clearBroadcastReceiver(){
		if(receiver != null){
			try{
				// Any exception thrown while unregistering is ignored, so clear() still goes on to
				// drop its references.
				LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
			}catch(Exception e){
				
			}
		}
	}
	
	
	/**
	 * 清除方法
	 */
	public void clear(){
		clearBroadcastReceiver();
		act = null;
		listener = null;
	}
	
}
