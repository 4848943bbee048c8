/*
 * Runtime flag, default true, that leaves a field out of inserted values only.
 */
package com.syrotix.beandb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreInsert
{
    boolean value() default true;
}
