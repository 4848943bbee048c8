/*
 * Small helpers that copy array elements into lists, treating a null array or list as empty.
 */
package com.syrotix.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {

	/**
	 * 将数组复制到新的List中，数组为null时返回空List
	 */
	public static <TT> List<TT> asArray(TT[] dataArr) {
		ArrayList<TT> datas = new ArrayList<TT>();

		// The null check sits in the loop condition, so a null array yields an empty ArrayList
		// that can still be added to.
		for (int i = 0; dataArr != null && i < dataArr.length; i++)
			datas.add(dataArr[i]);
		return datas;
	}
	
	public static <T> void addArrayToList(List<T> list, T[] toBeAdd){
		for (int i = 0; list != null && toBeAdd != null && i < toBeAdd.length; i++){
			list.add(toBeAdd[i]);
		}
	}
}
