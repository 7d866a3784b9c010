/*
 * Single-method contract by which a data object reports whether its contents are valid.
 */
package com.lannelix.android.common.data;

public interface ICheckable
{
    public boolean isValid();
}
