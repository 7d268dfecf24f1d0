/*
 * Describes a cluster type: its name, handler construction, parameter class, and preparation of a
 * user-edited cluster for saving.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.security.AuthCtx;

import javax.annotation.Nullable;

public interface ClusterMeta {

    String getType();

    ClusterHandler buildHandler(AuthCtx checkedAuthCtx, @Nullable String dipUser, Cluster cluster);

    Class<? extends ClusterParams> paramsClass();

    Cluster prepareForSaveFromUser(Cluster clusterFromUser, Cluster before);
}
