/*
 * Adds a settable page index and page size to a request's Args.
 */
package com.syrotix.frameworkpos3;

/** 对于需要分页的请求参数，实现此接口。
 * */
public interface ArgsPage extends Args
{
	public void setPageIndex(int index);
	public void setPageSize(int size);
	public int getPageIndex();
	public int getPageSize();
}
