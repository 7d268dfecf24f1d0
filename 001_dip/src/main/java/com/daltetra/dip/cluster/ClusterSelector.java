package com.daltetra.dip.cluster;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.Params;

/**
 * Chooses the cluster work runs on, from the instance settings: {@code dku.cluster.defaultClusterId}
 * (none by default), {@code dku.cluster.builtinK8sClusterId} and {@code dku.cluster.noImplicitK8sCluster}.
 * The Hadoop, Hive and Spark settings are those of the instance's own cluster (general settings).
 */
public class ClusterSelector {
    public static final String BUILTIN_K8S_CLUSTER_ID = "__builtin__";

    public ClusterSettings selectForProject(AuthCtx authCtx, String projectKey) {
        Params p = ApplicationConfigurator.getParams();
        String clusterId = p.getParam("dku.cluster.defaultClusterId");
        boolean noImplicit = p.getBoolParam("dku.cluster.noImplicitK8sCluster", false);
        GeneralSettingsDAO.GeneralSettings gs = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN();
        return new ClusterSettings(clusterId, noImplicit && clusterId == null, gs.hadoopSettings, gs.hiveSettings, gs.sparkSettings);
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
