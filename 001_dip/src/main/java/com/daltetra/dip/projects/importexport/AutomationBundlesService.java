package com.daltetra.dip.projects.importexport;

import org.springframework.stereotype.Service;

/** The bundles of an automation node. */
@Service
public class AutomationBundlesService extends AbstractBundleService {
    @Override
    protected String getNodeKind() {
        return "automation";
    }
}
