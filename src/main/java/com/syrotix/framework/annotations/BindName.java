/*
 * A marker annotation with no members. With default CLASS retention, reflection cannot see it at
 * run time.
 */
package com.syrotix.framework.annotations;

public @interface BindName
{
}
