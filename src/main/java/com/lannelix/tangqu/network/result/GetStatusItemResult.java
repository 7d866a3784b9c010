package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;

/**
 * One entry of the home status list. Callers read nothing from it, so any JSON object is accepted.
 */
public class GetStatusItemResult extends BaseData {
}
