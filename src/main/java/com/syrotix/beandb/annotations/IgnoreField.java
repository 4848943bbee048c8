/*
 * Runtime flag, default true, that leaves a field out of columns and inserts.
 */
package com.syrotix.beandb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreField
{
    boolean value() default true;
}
