/*
 * Holds one API service endpoint's monitoring view: service and endpoint ids, whether the service
 * is published, and its deployment statuses.
 */
package com.daltetra.dip.apideployer.datamodel.actual;

import java.util.ArrayList;
import java.util.List;

public class APIServiceEndpointMonitoring {
	public String apiServiceId;
	public String endpointId;

	public boolean isServicePublished;
	public List<APIServiceDeploymentMonitoringStatus> deployments = new ArrayList<>();

	public APIServiceEndpointMonitoring(String apiServiceId, String endpointId) {
		this.apiServiceId = apiServiceId;
		this.endpointId = endpointId;
		this.isServicePublished = false;
	}

	public APIServiceEndpointMonitoring(String apiServiceId, String endpointId, List<APIServiceDeploymentMonitoringStatus> deployments) {
		this.apiServiceId = apiServiceId;
		this.endpointId = endpointId;
		this.isServicePublished = true;

		// Stores the caller's list itself in place of the default empty one, so later changes are
		// shared, and a null argument leaves deployments null.
		this.deployments = deployments;
	}
}
