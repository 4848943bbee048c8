/*
 * Copies values between bean objects by reflection, pairing public getX getters with setX(String)
 * setters and passing every value as a String. copyBean walks all getters of the source and fills
 * the target, and setValToBean sets one named field through StrUtil.firstUpper; any reflection or
 * invocation failure is swallowed, so missing or mismatched setters are skipped silently.
 */
package com.syrotix.utils;

import java.lang.reflect.Method;

/**
 * 字符串对象复制工具类
 *
 */
public class StringBeanUtil {
	public static final String GET = "get";
	public static final String SET = "set";

	/**
	 * 将一个属性全部为字符串类型的对象的属性值复制到另一个bean中，没有set方法时，不报错
	 * 
	 * @param fromBean
	 * @param toBean
	 * @param <T>
	 */
	public static<T> void copyBean(T fromBean,
			T toBean) {
		Method[] methods = fromBean.getClass().getMethods();
		for (Method getMethod : methods) {
			String getName = getMethod.getName();
			if (getName.startsWith(GET)) {
				try {
					String setName = SET + getName.substring(GET.length());
					// The setter is looked up on fromBean's class but invoked on toBean, so toBean
					// must be of that class or the invoke throws and that property is skipped.
					Method setMethod = fromBean.getClass().getMethod(setName,
							String.class);
					// Values go through toString, so a null getter result throws here and that
					// property is skipped; getClass is also visited, but finds no setClass(String)
					// and is skipped.
					String value = getMethod.invoke(fromBean).toString();
					setMethod.invoke(toBean, value);
				} catch (Exception e) {
					continue;
				}

			}
		}
	}

	/**
	 * 将字符串值赋入对象的指定字段的set方法中
	 * 
	 * @param bean
	 *            对象名
	 * @param value
	 *            值
	 * @param field
	 *            字段名
	 */
	public static void setValToBean(Object bean, String value, String field) {
		// A field name of "name" calls setName(String); null or empty names give plain "set", and
		// any failure is ignored.
		String methodName = SET + StrUtil.firstUpper(field);
		Method m;
		try {
			m = bean.getClass().getMethod(methodName, String.class);
			m.invoke(bean, value);
		} catch (Exception e) {

		}
	}

}
