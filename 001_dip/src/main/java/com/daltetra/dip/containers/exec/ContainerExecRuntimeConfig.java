package com.daltetra.dip.containers.exec;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * One named container execution configuration (Docker or Kubernetes) of the container settings.
 */
public class ContainerExecRuntimeConfig {
    /** The kinds of work a configuration is selected for. */
    public enum WorkloadType {
        VISUAL_RECIPES
    }

    public String name;
    public String type;
    /** A final configuration is never changed by an override */
    public boolean isFinal;
    public List<SimpleKeyValue> properties = new ArrayList<>();
    public String baseImage;
    public String repositoryURL;
    public String imagePullSecretName;
    public String prePushScript;
    public String dockerCertPath;
    public String dockerHost;
    public String dockerNetwork;
    public String dockerRuntime;
    public String dockerGpus;
    public String kubeCtlContext;
    public String kubeConfigPath;
    public String kubernetesNamespace;
    public boolean createNamespace;
    public boolean ensureNamespaceCompliance;
}
