package com.daltetra.dip.apideployer.datamodel.actual;

/** Light status of one published item (project or API service). */
public abstract class AbstractPublishedItemLightStatus {
    public String publishedItemId;
}
