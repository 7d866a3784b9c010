package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;

/**
 * Answer to a registration. Callers read nothing from it, so any JSON object is accepted.
 */
public class RegisterResult extends BaseData {
}
