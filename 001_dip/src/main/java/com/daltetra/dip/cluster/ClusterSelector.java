package com.daltetra.dip.cluster;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.Params;

/**
 * Chooses the cluster work runs on, from the instance settings: {@code dku.cluster.defaultClusterId}
 * (none by default), {@code dku.cluster.builtinK8sClusterId} and {@code dku.cluster.noImplicitK8sCluster}.
 */
public class ClusterSelector {
    public static final String BUILTIN_K8S_CLUSTER_ID = "__builtin__";

    public ClusterSettings selectForProject(AuthCtx authCtx, String projectKey) {
        Params p = ApplicationConfigurator.getParams();
        String clusterId = p.getParam("dku.cluster.defaultClusterId");
        boolean noImplicit = p.getBoolParam("dku.cluster.noImplicitK8sCluster", false);
        return new ClusterSettings(clusterId, noImplicit && clusterId == null);
    }

    /** The instance's default cluster if set, else its builtin cluster of that architecture. */
    public String getBuiltinOrDefaultClusterId(Cluster.ClusterArchitecture architecture) {
        Params p = ApplicationConfigurator.getParams();
        String defaultId = p.getParam("dku.cluster.defaultClusterId");
        if (defaultId != null) {
            return defaultId;
        }
        return architecture == Cluster.ClusterArchitecture.KUBERNETES ? p.getParam("dku.cluster.builtinK8sClusterId", BUILTIN_K8S_CLUSTER_ID) : null;
    }
}
