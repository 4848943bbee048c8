/*
 * Reads a Serializable extra from an activity's launching Intent, and writes one under the default
 * key SERIAL_NAME, which the key-less getters read. All the keys are prefixed with this class's
 * full name.
 */
package com.syrotix.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class SerialUtils {
	public static final int REQ_CODE = 0x1b2c;
	public static final int RESULT_CODE = 0xd8a;
	public static final String SERIAL_NAME = SerialUtils.class.getName() + ".SERIAL_NAME";
	public static final String SERIAL_NAME1 = SerialUtils.class.getName() + ".SERIAL_NAME1";
	public static final String SERIAL_NAME2 = SerialUtils.class.getName() + ".SERIAL_NAME2";
	public static final String SERIAL_NAME3 = SerialUtils.class.getName() + ".SERIAL_NAME3";
	
	/**
	 * A value of the wrong type makes cast throw; that is caught, so null comes back. A missing
	 * extra also gives null.
	 */
	public static <T extends Serializable> T getSerialFromIntent(Class<T> sClass, String sName, Activity activity ){
		T s = null;
		Intent intent = activity.getIntent();
		if(intent != null){
			Serializable o = intent.getSerializableExtra(sName);
			try {
				s = sClass.cast(o);
			} catch (Exception e) {
			}
			
		}
		return s;
	}
	
	public static <T extends Serializable> T getSerialFromIntent(Class<T> sClass, Activity activity ){
		return getSerialFromIntent(sClass, SERIAL_NAME, activity);
	}
	
	/**
	 * 
	 * @param sName
	 * @param activity
	 * @return return null if it fails
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T getSerialFromIntent(String sName, Activity activity ){
		T s = null;
		Intent intent = activity.getIntent();
		if(intent != null){
			Serializable o = intent.getSerializableExtra(sName);
			try {
				// The generic cast is erased, so it never fails here; a wrong type surfaces as a
				// ClassCastException where the caller uses the result.
				s = (T) o;
			} catch (Exception e) {
			}
			
		}
		return s;
	}
	
	public static <T extends Serializable> T getSerialFromIntent(Activity activity ){
		return getSerialFromIntent(SERIAL_NAME, activity);
	}
	
	public static void addSerialToIntent(Intent intent, Serializable s ){
		intent.putExtra(SERIAL_NAME, s);
	}
	
}
