/*
 * Runtime flag, default true, used only on int primary-key fields.
 */
package com.syrotix.beandb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IsAutoIncrement
{
    boolean value() default true;
}
