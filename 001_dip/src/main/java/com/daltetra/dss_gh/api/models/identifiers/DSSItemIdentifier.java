package com.daltetra.dss_gh.api.models.identifiers;

/** Names one item of a design or deployer node, as Govern knows it */
public class DSSItemIdentifier {
    public String nodeId;
    public String itemType;
    public String projectKey;
    public String itemId;
}
