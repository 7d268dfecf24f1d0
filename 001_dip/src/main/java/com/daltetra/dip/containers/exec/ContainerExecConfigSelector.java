package com.daltetra.dip.containers.exec;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.security.AuthCtx;

/**
 * Resolves a container selection to the name of a container configuration, or null for a local run.
 * An inherited selection takes the instance default {@code dku.containers.defaultExecConfName} (none
 * by default).
 */
public class ContainerExecConfigSelector {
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
