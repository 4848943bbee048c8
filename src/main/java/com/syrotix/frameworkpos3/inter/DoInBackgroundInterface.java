/*
 * Hooks that run on the request worker thread before and after the network call.
 */
package com.syrotix.frameworkpos3.inter;

public interface DoInBackgroundInterface {
	/**
	 * 在子线程，网络请求之前的操作
	 */
	void preDoInBackground();
	/**
	 * 在子线程，网络请求之后的操作
	 */
	void afterDoInBackGround();
}
