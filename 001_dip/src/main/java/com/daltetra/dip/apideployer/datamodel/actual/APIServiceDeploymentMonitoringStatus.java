package com.daltetra.dip.apideployer.datamodel.actual;

import com.daltetra.lambda.model.serverconfig.BundledSMVersion;
import com.daltetra.lambda.model.serverconfig.PredictionEndpointConfig;

/**
 * Monitoring status of a deployment of an API service version onto an API infra
 */
public class APIServiceDeploymentMonitoringStatus {
	/**
	 * Id of this deployment. The published service id and version name the API service version
	 * that is deployed.
	 */
	public String id;

	public String publishedServiceId;
	public String publishedServiceVersion;
	public AbstractInfraBasicInfo infrastructure;
	public PredictionEndpointConfig endpointConfig;
	public BundledSMVersion smv;

	public boolean enabled;
}
