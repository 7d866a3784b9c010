/*
 * Adds no fields to BaseData, so only the inherited ones carry reply data.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;

public class AddVideoCommentResult extends BaseData {

}
