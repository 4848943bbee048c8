/*
 * Stores string values in one private SharedPreferences file, SP_NAME, through a static
 * Application that setApp must supply first. Until then, writes return false and reads return the
 * default. Values can be stored under plain keys or tied to a named field of an object. addWatcher
 * binds such a field value to a TextView, restoring it when called and saving it on each edit.
 */
package com.syrotix.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.lang.reflect.Field;

public class SPUtil {
	public static final String SP_NAME = "com.syrotix.utils.SharedPreferencesUtil.SP_NAME";
	private static Application app ;

	public static Application getApp() {
		return app;
	}

	public static void setApp(Application app) {
		SPUtil.app = app;
	}

	public static boolean putSharedPreferences(String spName, String spValue) {
		boolean res = false;
		if(app != null) {
			try {
				SharedPreferences preferences = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString(spName, spValue);
				// commit writes synchronously on the calling thread.
				edit.commit();
				res = true;
			} catch (Exception e) {
			}

		}
		return res;
	}

	public static String getSharedPreferences(String spName, String defalutValue) {
		if(app != null) {
			try {
				SharedPreferences preferences = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				return preferences.getString(spName, defalutValue);
			} catch (Exception e) {
			}

		}
		return defalutValue;
	}

	/**
	 * The field must be declared directly on instance's runtime class; otherwise getDeclaredField
	 * throws and false is returned. The key is Class.toString() plus the field name, so field name
	 * of a class Foo in the default package gives "class Foo.name".
	 */
	public static boolean putSharedPreferences(Object instance, String variableName, String variable){
		boolean res = false;
		if(app != null) {
			try {
				Field f = instance.getClass().getDeclaredField(variableName);
				if(f != null) {
					String className = instance.getClass().toString();
					String spName = className + "." + variableName;
					SharedPreferences preferences = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = preferences.edit();
					edit.putString(spName, variable);
					edit.commit();
					res = true;
				}
			} catch (Exception e) {
			}

		}
		return res;
	}

	/**
	 * Returns an empty string, not null, when no app is set, the field is missing or nothing was
	 * stored.
	 */
	public static String getSharedPreferences(Object instance, String variableName){
		String res = "";
		if(app != null) {
			try {
				Field f = instance.getClass().getDeclaredField(variableName);
				// getDeclaredField was looked up on the runtime class, so the declaring class
				// matches the one used when saving and the keys line up.
				String className = f.getDeclaringClass().toString();
				String spName = className + "." + variableName;
				SharedPreferences preferences = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
				res = preferences.getString(spName, "");
			} catch (Exception e) {
			}
		}
		return res;
	}
	
	public static boolean addWatcher(final Object instance, final String variableName, final TextView varTv) {
		boolean res = false;
		if(app != null && varTv != null) {
			// Each text change writes the whole current text with a synchronous commit.
			varTv.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					putSharedPreferences(instance, variableName, varTv.getText().toString());
				}
			});
			// Because the watcher is already registered, this setText also saves the restored text
			// back under the same key.
			varTv.setText(getSharedPreferences(instance, variableName));
			res = true;
		}
		return res;
	}

}
