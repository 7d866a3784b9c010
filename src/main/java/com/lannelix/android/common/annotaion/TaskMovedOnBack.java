/*
 * Marker annotation with no values, readable at runtime and allowed only on classes or other
 * types.
 */
package com.lannelix.android.common.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(
{
    ElementType.TYPE
})
public @interface TaskMovedOnBack
{

}
