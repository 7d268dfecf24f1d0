package com.daltetra.dip.containers.exec;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

/**
 * Resolves a container selection to the name of a container configuration, or null for a local run.
 * An inherited selection takes the instance default {@code dku.containers.defaultExecConfName} (none
 * by default).
 */
public class ContainerExecConfigSelector {
    /** The same choice for every kind of work, made without a user. */
    public String selectName_autoTXN(String projectKey, ContainerExecSelection selection, ContainerExecRuntimeConfig.WorkloadType workloadType)
            throws IOException, DKUSecurityException {
        return selectConfName_autoTXN(null, projectKey, selection);
    }

    public String selectConfName_autoTXN(AuthCtx authCtx, String projectKey, ContainerExecSelection selection) {
        switch (selection.containerMode) {
            case NONE:
                return null;
            case EXPLICIT_CONTAINER:
                return selection.containerConf;
            case INHERIT:
            default:
                return ApplicationConfigurator.getParams().getParam("dku.containers.defaultExecConfName");
        }
    }
}
