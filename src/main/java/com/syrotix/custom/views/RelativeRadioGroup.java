/*
 * A RelativeLayout that makes RadioButtons nested at any depth act as one group. onFinishInflate
 * walks the child tree, sets itself as each button's click listener and lists the button. A click
 * checks that button, unchecks all the others and reports the checked id to an optional RadioGroup
 * listener. Clicking the checked button again unchecks it, and the id becomes -1.
 */
package com.syrotix.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 用于包含多个RadioButton的容器<br>
 * initRadioButtons方法用于为其中每一个RadioButton设置OnClickListener<br>
 */
public class RelativeRadioGroup extends RelativeLayout implements View.OnClickListener{

	private LinkedList<RadioButton> mRadioButtonList = new LinkedList<RadioButton>();
	private RadioButton mCheckedButton;
	private RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
	public RelativeRadioGroup(Context context) {
		super(context);
	}

	public RelativeRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeRadioGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnCheckedListeners(this);
	}
	
	/**
	 * Rescans the subtree for buttons added later. The list is cleared first, so each button is
	 * listed once.
	 */
	public void initRadioButtons(){
		mRadioButtonList.clear();
		setOnCheckedListeners(this);
	}
	
	/**
	 * Depth-first: any ViewGroup child is walked into, and each RadioButton found is listed in
	 * tree order.
	 */
	private void setOnCheckedListeners(ViewGroup vg){
		int count = vg.getChildCount();
		for(int i = 0; i < count; i++){
			View c = vg.getChildAt(i);
			if(c != null && (c instanceof ViewGroup)){
				setOnCheckedListeners((ViewGroup)c);
			}else if(c != null && (c instanceof RadioButton)){
				RadioButton rb = (RadioButton)c;
				rb.setOnClickListener(this);
				mRadioButtonList.add(rb);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v != null && (v instanceof RadioButton)){
			RadioButton rb = (RadioButton)v;
			buttonClick(rb);
			if(onCheckedChangeListener != null){
				// The group argument is null, so listeners must not use it; the id is -1 when this
				// click unchecked the button.
				onCheckedChangeListener.onCheckedChanged(null, getCheckedButtonId());
			}
		}
	}
	
	/**
	 * With buttons A, B and C and A checked, clicking B unchecks A and C, and B becomes
	 * mCheckedButton. Clicking B again reaches the else branch with temp equal to mCheckedButton,
	 * which unchecks it and leaves none checked.
	 */
	private void buttonClick(RadioButton rb){
		Iterator<RadioButton> iter = mRadioButtonList.iterator();
		RadioButton temp = null;
		while(iter.hasNext()){
			temp = iter.next();
			if(temp != null && rb != temp){
				temp.setChecked(false);
			}else{
				if(temp == mCheckedButton){
					temp.setChecked(false);
					mCheckedButton = null;
				}else{
					temp.setChecked(true);
					mCheckedButton = temp;
				}
			}
		}
	}
	
	public RadioButton getCheckedButton(){
		return mCheckedButton;
	}
	
	public int getCheckedButtonId(){
		return mCheckedButton == null ? -1 : mCheckedButton.getId();
	}
	
	/**
	 * Returns the live list, so a caller's changes affect which buttons a click unchecks.
	 */
	public LinkedList<RadioButton> getAllRadioButton(){
		return mRadioButtonList;
	}

	public RadioGroup.OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(
			RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

}
