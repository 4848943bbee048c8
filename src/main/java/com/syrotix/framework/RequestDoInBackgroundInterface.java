/*
 * Hooks that RequestTask runs on its background thread, before the request and after it builds the
 * response.
 */
package com.syrotix.framework;

public interface RequestDoInBackgroundInterface {
	
	public void preDoInBackground();
	
	public void afterDoInBackGround(YXResponse result);
}
