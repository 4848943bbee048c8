package com.syrotix.framework.activities;

import android.app.Activity;

import java.util.Stack;

/**
 * Record of open activities. The stack is static, so every caller shares the same one.
 */
public class ActivityStack {

	private ActivityStack() {}

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityStack instance = null;

	/**
	 * Not synchronized; call from a single thread.
	 */
	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}

		return instance;

	}

	public void push(Activity activity) {
		activityStack.add(activity);
	}

	public void remove(Activity tobeRm) {
		activityStack.remove(tobeRm);
	}

	public Activity pop() {
		return activityStack.pop();
	}

	public void finishAll() {
		while (!activityStack.empty()) {
			activityStack.pop().finish();
		}
	}

	/**
	 * Keeps only activities of the same class as the argument. If several match, the last one
	 * popped (the bottom-most) is the one pushed back; if none does, the stack is left empty.
	 */
	public void finishAllExcept(Activity activity) {
		Activity except = null;
		while (!activityStack.empty()) {
			Activity temp = activityStack.pop();
			if (!temp.getClass().equals(activity.getClass())) {
				temp.finish();
			} else {
				except = temp;
			}
		}
		if (except != null) {
			activityStack.push(except);
		}
	}

}
