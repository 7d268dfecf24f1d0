/*
 * A pivot response that also carries a project key and dataset name.
 */
package com.daltetra.dip.pivot.backend.model.maps;

import com.daltetra.dip.pivot.backend.model.PivotTableResponse;

public class PivotTableFiltersResponse extends PivotTableResponse {
    public String projectKey, datasetName;
}
