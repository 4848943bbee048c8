/*
 * Runtime flag, default true, that makes the field's column the table's primary key.
 */
package com.syrotix.beandb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IsPrimaryKey
{
    boolean value() default true;
}
