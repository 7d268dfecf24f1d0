package com.daltetra.dip.cluster;

/**
 * The Hadoop settings of a cluster.
 */
public class HadoopSettings {
    /** Extra environment variables of the validation kernels (hproxy) */
    public ClusterPropertyList validationKernelsExtraEnv = new ClusterPropertyList();
}
