/*
 * Adds nothing to StatusViewHolder beyond forwarding the context and layout resource.
 */
package com.lannelix.tangqu.adapter.viewholder;

import android.content.Context;

public class StatusServiceViewHolder extends StatusViewHolder {
    
    public StatusServiceViewHolder(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
