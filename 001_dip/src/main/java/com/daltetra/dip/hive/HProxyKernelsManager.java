package com.daltetra.dip.hive;

import com.daltetra.dip.cluster.ClusterDependentKernelsManager;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.utils.JSON;

import org.springframework.stereotype.Service;

/** The hproxy (Hive validation) kernels: one per distinct cluster settings. */
@Service
public class HProxyKernelsManager extends ClusterDependentKernelsManager<HProxyKernelHandle> {
    @Override
    public String getPrefix() {
        return "hproxy";
    }

    @Override
    protected HProxyKernelHandle instantiateKernel(String kernelId, String key) {
        return new HProxyKernelHandle(kernelId, key);
    }

    @Override
    protected String getKey(ClusterSettings clusterSettings) {
        // the settings themselves, as JSON
        return JSON.json(clusterSettings);
    }
}
