/*
 * Runtime flag, default true, that adds a UNIQUE constraint to the field's column.
 */
package com.syrotix.beandb.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface IsUnique
{
    boolean value() default true;
}
