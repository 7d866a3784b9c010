/*
 * Implemented by components that supply their delegate's broadcast config.
 */
package com.lannelix.android.common.delegate.context;

import com.lannelix.android.common.broadcast.BroadcastConfig;

public interface IDelegatable {
    public BroadcastConfig onCreateBroadcastConfig();
}
