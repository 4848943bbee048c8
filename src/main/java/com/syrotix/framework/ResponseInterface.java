/*
 * Callbacks that RequestTask makes on the UI thread before a request and after it ends.
 */
package com.syrotix.framework;

public interface ResponseInterface {

	public void preReq(RequestTask task);

	public void onResponseSuccess(RequestTask task, YXResponse resp, String path);

	public void onCatchException(Exception e, RequestTask task);

}
