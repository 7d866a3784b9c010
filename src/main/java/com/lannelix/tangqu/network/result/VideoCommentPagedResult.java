package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;

/**
 * One page of video comments. Callers read nothing from it, so any JSON object is accepted.
 */
public class VideoCommentPagedResult extends BaseData {
}
