package com.daltetra.dip.apideployer.datamodel.actual;

/** Basic info of a deployment infrastructure. */
public abstract class AbstractInfraBasicInfo {
    public String id;
}
