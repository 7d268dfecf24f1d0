package com.daltetra.dip.cluster;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.security.AuthCtx;

/**
 * Chooses the cluster a project runs on. Projects run on the instance's own cluster
 * ("__builtin__"), whose Hadoop, Hive and Spark settings are those of the general settings.
 */
public class ClusterSelector {
    public static final String BUILTIN_CLUSTER_ID = "__builtin__";

    public ClusterSettings selectForProject(AuthCtx authCtx, String projectKey) {
        GeneralSettingsDAO.GeneralSettings gs = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN();
        return new ClusterSettings(BUILTIN_CLUSTER_ID, gs.hadoopSettings, gs.hiveSettings, gs.sparkSettings);
    }
}
