package com.daltetra.dip.apideployer.datamodel.config;

import com.daltetra.dip.coremodel.VersionTag;

/** An item published to a deployer: a project or an API service. */
public class PublishedItem {
    public String id;
    public String name;
    public VersionTag creationTag;
    public VersionTag versionTag;
}
