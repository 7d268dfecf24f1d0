package com.daltetra.dip.spark;

/**
 * One named Spark execution configuration.
 */
public class SparkExecutionConfig {
    public String name;
    public KubernetesSettings kubernetesSettings = new KubernetesSettings();

    public static class KubernetesSettings {
        /** The Kubernetes cluster is managed by a cluster of the instance */
        public boolean managedKubernetes;
        public String kubeCtlContext;
        public String kubeConfigPath;
    }
}
