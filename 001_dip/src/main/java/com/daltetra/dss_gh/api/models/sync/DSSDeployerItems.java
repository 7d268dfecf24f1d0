package com.daltetra.dss_gh.api.models.sync;

import com.daltetra.dss_gh.api.models.identifiers.DSSItemIdentifier;

import java.util.ArrayList;
import java.util.List;

/** Items of a deployer node (published projects, services, deployments), as synchronised to Govern */
public class DSSDeployerItems {
    public String nodeId;
    public List<DSSItemIdentifier> items = new ArrayList<>();
}
