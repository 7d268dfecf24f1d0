package com.daltetra.dip.spark;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One named Spark execution configuration: the Spark conf ("spark.master", ...) of the jobs run with it.
 */
public class SparkExecutionConfig {
    public String name;
    public List<SimpleKeyValue> conf = new ArrayList<>();
    public KubernetesSettings kubernetesSettings = new KubernetesSettings();

    public static class KubernetesSettings {
        /** The Kubernetes cluster is managed by a cluster of the instance */
        public boolean managedKubernetes;
        public String kubeCtlContext;
        public String kubeConfigPath;
    }
}
