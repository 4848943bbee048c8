/*
 * Binds named bean properties to Android views in both directions, editing a working copy rather
 * than the bean passed in. The constructor creates tempBean by reflection and copies the original
 * into it. Binding pushes each getter value into its view, then a listener writes user edits back
 * into tempBean through StringBeanUtil. commit copies the working copy onto the original and reset
 * copies the original back, so edits reach the caller's bean only after commit.
 */
package com.syrotix.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.reflect.Method;

public class BeanViewBinder<BeanClass> {
	private BeanClass tempBean;
	private BeanClass originalBean;

	public BeanViewBinder(BeanClass bean) {
		this.originalBean = bean;

		try {
			// This needs a public no-arg constructor; if it throws, tempBean stays null and the
			// getter lookups below fail inside their try blocks.
			this.tempBean = (BeanClass) bean.getClass().newInstance();

			// 应该copy原始bean的数据
			StringBeanUtil.copyBean(originalBean, this.tempBean);
		} catch (Exception e) {}
	}

	public void bindBeanFieldAndView(final String fieldName, View v) {
		// CheckBox is tested first because a CheckBox is also a TextView; views of any other type
		// are ignored.
		if(v instanceof CheckBox)
			bindFieldToCheckBox(fieldName, (CheckBox) v);
		else if(v instanceof TextView)
			bindFieldAndTextView(fieldName, (TextView) v);
	}

	private void bindFieldAndTextView(final String fieldName, final TextView textView) {
		// 将bean对象中的值set到view上
		try {
			Method[] methods = this.tempBean.getClass().getMethods();

			for (Method m : methods) {
				// Getters are matched case-insensitively, so fieldName "userName" also finds
				// getUsername; an isX getter is not matched.
				if (m.getName().toLowerCase().equals(("get" + fieldName).toLowerCase())) {
					try {
						// A null getter result throws here, leaving the view text unchanged, and
						// the loop goes on to look for another match.
						String str = m.invoke(this.tempBean).toString();
						textView.setText(str);
						break;
					} catch (Exception e) {}
				}
			}
		} catch (Exception e) {
		}

		// 将view中的值set到bean对象
		textView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String val = s.toString();
					// Each edit stores the full text as a string; the listener is added only after
					// setText, so the initial fill does not write back into the bean.
					StringBeanUtil.setValToBean(tempBean, val, fieldName);	
				} catch (Exception e) {}
			}
		});
	}
	
	private void bindFieldToCheckBox(final String fieldName, final CheckBox check) {
		// 将bean对象中的值set到view上
		try {
			Method[] methods = this.tempBean.getClass().getMethods();

			for (Method m : methods) {
				String mName = m.getName();
				
				if(mName.toLowerCase().equals(("get" + fieldName).toLowerCase())) {
					try {
						String str = m.invoke(this.tempBean).toString();
						// Any text other than "true", ignoring case, leaves the box unchecked.
						boolean ckStr = Boolean.parseBoolean(str);
						check.setChecked(ckStr);
						break;
					} catch (Exception e) {}
				}
			}
		} catch (Exception e) {}

		// 将view中的值set到bean对象
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String ckStr = Boolean.toString(isChecked);
				// Stores "true" or "false", the same text form that the getter value was parsed
				// from above.
				StringBeanUtil.setValToBean(tempBean, ckStr, fieldName);
			}
		});
	}

	public void commit() {
		// The views stay bound to tempBean, so editing can go on after a commit.
		StringBeanUtil.copyBean(tempBean, originalBean);
	}

	public void reset() {
		// Drops unsaved edits in tempBean; the bound views are not refreshed by this call.
		StringBeanUtil.copyBean(originalBean, tempBean);
	}
}
