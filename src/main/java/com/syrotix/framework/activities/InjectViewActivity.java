/*
 * Once the layout is inflated, passes the decor view to ReflectUtil.injectViews so that annotated
 * fields get filled. Injection has to follow super.setContentView, and only this int-resource
 * overload is overridden here.
 */
package com.syrotix.framework.activities;

import com.syrotix.utils.ReflectUtil;

/**
 * 设置布局后，注入子类中带{@link com.syrotix.framework.annotations.InjectView}注解的控件
 */
public class InjectViewActivity extends ResultDispatchActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		ReflectUtil.injectViews(InjectViewActivity.class, this, getWindow().getDecorView());
	}
}
