/*
 * Abstract base carrying a single public originalNodeId field.
 */
package com.daltetra.dip.apideployer.deployments;

public abstract class AbstractPublishedPackageInfoForGovernIdentification {
    public String originalNodeId;
}
