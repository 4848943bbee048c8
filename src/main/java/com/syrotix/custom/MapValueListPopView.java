/*
 * Lets each label in the ListPopView carry a hidden value. The putValues overloads fill an
 * insertion-ordered map from labels to values. setDataByMap then hands the labels to setData in
 * that order, and getSelectedVal looks up the value for getSelectedItem. Pairs put after
 * setDataByMap do not appear in the list until it is called again.
 */
package com.syrotix.custom;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 支持map带值
 *
 */
public class MapValueListPopView extends ListPopView{

	/**
	 * Maps each displayed key to its value, in the order the keys were first put. A repeated key
	 * keeps the last value put.
	 */
	private LinkedHashMap<String,String> valueMap = new LinkedHashMap<>();
	
	public MapValueListPopView(Context context) {
		super(context);
	}
	
	public MapValueListPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MapValueListPopView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void putValues(String key, String value){
		valueMap.put(key, value);
	}
	
	public void putValues(String[] key, String[] value){
		if (key == null || value == null)
			return;
		
		// Only complete pairs are stored: with 3 keys and 2 values, the loop runs twice and the
		// third key is dropped.
		int size = Math.min(key.length, value.length);
		for (int i = 0;i < size; i++) {
			valueMap.put(key[i], value[i]);
		}
	}
	
	public void putValues(int[] key, int[] value){
		if (key == null || value == null)
			return;
		
		int size = Math.min(key.length, value.length);
		for (int i = 0;i < size; i++) {
			// Both arrays hold string resource ids, and each id is resolved through getString
			// before it is stored.
			valueMap.put(getContext().getString(key[i]), getContext().getString(value[i]));
		}
	}   
	
	public void putValues(int keyArrId, int valArrId){
		String[] keyArr = getContext().getResources().getStringArray(keyArrId);
		
		String[] valArr = getContext().getResources().getStringArray(valArrId);
		
		// The two string-array resources are paired by index through the String[] overload, so it
		// has the same shorter-array rule.
		putValues(keyArr, valArr);
	}
	
	
	/**
	 * 把map里的键放到list中
	 */
	public void setDataByMap(){
		Set<String> keySet = valueMap.keySet();
		
		Iterator<String> iter = keySet.iterator();
		
		ArrayList<String> list = new ArrayList<String>();
		while(iter.hasNext()){
			list.add(iter.next());
		}
		
		// The list follows the map's insertion order; a key put again keeps its first position.
		setData(list);
	}
	
	
	/**
	 * 返回选中值
	 * @return
	 */
	public String getSelectedVal(){
		// Returns null when the selected item is not one of the map's keys.
		return valueMap.get(getSelectedItem());
	}
	
}
