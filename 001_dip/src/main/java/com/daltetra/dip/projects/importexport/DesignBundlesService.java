package com.daltetra.dip.projects.importexport;

import org.springframework.stereotype.Service;

/** The bundles of a design node. */
@Service
public class DesignBundlesService extends AbstractBundleService {
    @Override
    protected String getNodeKind() {
        return "design";
    }
}
