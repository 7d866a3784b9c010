/*
 * Empty interface returned by FCConstHelper through the factory; it declares no constants.
 */
package com.lannelix.android.common.constant;

public interface FCStatisticConst
{
}
