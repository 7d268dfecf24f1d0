/*
 * Holds a list of item identifiers that starts out empty.
 */
package com.daltetra.dss_gh.api.models.identifiers;

import java.util.ArrayList;
import java.util.List;

public class DSSItemIdentifierList {
    public List<DSSItemIdentifier> items = new ArrayList<>();
}
