package com.daltetra.dip.apideployer.datamodel.actual;

/** Light status of one infrastructure. */
public class InfraLightStatus {
    public String infraId;
}
