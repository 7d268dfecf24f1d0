package com.daltetra.dip.apideployer.datamodel.actual;

/** Light status of one deployment. */
public abstract class AbstractDeploymentLightStatus {
    public String deploymentId;
}
