package com.daltetra.dip.cluster;

import com.daltetra.dip.containers.exec.ContainerExecRuntimeConfig;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The container execution settings of the instance or of a cluster.
 */
public class ContainerSettings {
    public List<ContainerExecRuntimeConfig> executionConfigs = new ArrayList<>();
    /** Applied on top of every execution config; empty (no override) unless set */
    public ContainerExecRuntimeConfig executionConfigsGenericOverrides = new ContainerExecRuntimeConfig();
    public JsonObject defaultWebappsK8SExposition;
}
