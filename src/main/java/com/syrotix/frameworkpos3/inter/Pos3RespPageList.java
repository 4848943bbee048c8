package com.syrotix.frameworkpos3.inter;

/**
 * 分页返回声明
 *
 */
public interface Pos3RespPageList<T> extends Pos3RespList<T> {
	/**
	 * 返回页大小
	 */
	public int getPageSize();
	/**
	 * 返回页号
	 */
	public int getPageIndex();
	
}
