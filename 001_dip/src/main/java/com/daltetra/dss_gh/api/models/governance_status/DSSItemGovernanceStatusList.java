package com.daltetra.dss_gh.api.models.governance_status;

import com.daltetra.dss_gh.api.models.identifiers.DSSItemIdentifier;

import java.util.ArrayList;
import java.util.List;

/** The governance status Govern holds for each item asked about */
public class DSSItemGovernanceStatusList {
    public static class DSSItemGovernanceStatus {
        public DSSItemIdentifier item;
        public boolean governed;
        public String blueprintVersionId;
    }

    public List<DSSItemGovernanceStatus> statuses = new ArrayList<>();
}
