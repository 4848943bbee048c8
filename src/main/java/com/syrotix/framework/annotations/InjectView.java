/*
 * Marks fields to bind to views. RUNTIME retention lets reflection read it.
 */
package com.syrotix.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**使用此注解的变量将被认为是需要绑定的View，
 * 在{@link com.syrotix.framework.adapters.BaseCycleViewsWithHolderAdapter}的getView中通过反射进行绑定，完成Holder初始化。
 * */
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView
{
	/**
	 * The view id. It is -1 when none is given.
	 */
	int value() default -1;
}
