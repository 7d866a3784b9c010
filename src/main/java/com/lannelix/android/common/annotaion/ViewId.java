/*
 * Runtime-visible field annotation whose value is the view id that Injector looks up and assigns
 * to the field.
 */
package com.lannelix.android.common.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(
{
    ElementType.FIELD
})
public @interface ViewId
{
    int value();
}
