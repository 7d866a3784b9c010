package com.lannelix.tangqu.adapter;

import com.lannelix.android.common.network.api.FCUrl;

/**
 * Addresses the pull-to-refresh lists of the analysis screens load with ApiData.httpGet.
 */
public class ApiUrl {

    /** GET, answers a JSON array of PostBean: [{"image_url": "...", "text": "..."}]. */
    public static final String POST_LIST = FCUrl.getDefaultHost() + "record/post_list";
}
