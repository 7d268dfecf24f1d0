/*
 * Groups light status lists for deployments and infrastructures, with two subclasses that each add
 * a third list: projects for the project deployer and services for the API deployer. Each
 * constructor stores the given lists as they are, without copying.
 */
package com.daltetra.dip.apideployer.datamodel.actual;

import java.util.List;

/**
 * Light Global Status
 * Contains Light statuses for all items (projects, API services, infras, ...)
 */
public class AbstractGlobalLightStatus {
	/**
	 * Package-private, unlike the subclass lists, so only code in this package can read it
	 * directly.
	 */
	List<AbstractDeploymentLightStatus> deploymentsStatus;

	List<InfraLightStatus> infrasStatus;

	public AbstractGlobalLightStatus(List<AbstractDeploymentLightStatus> deploymentsStatus, List<InfraLightStatus> infrasStatus) {
		this.deploymentsStatus = deploymentsStatus;
		this.infrasStatus = infrasStatus;
	}

	public static class ProjectDeployerGlobalLightStatus extends AbstractGlobalLightStatus {
		public List<AbstractPublishedItemLightStatus> projectsStatus;

		public ProjectDeployerGlobalLightStatus(List<AbstractDeploymentLightStatus> deploymentsStatus, List<InfraLightStatus> infrasStatus,
				List<AbstractPublishedItemLightStatus> projectsStatus) {
			super(deploymentsStatus, infrasStatus);
			this.projectsStatus = projectsStatus;
		}
	}

	public static class APIDeployerGlobalLightStatus extends AbstractGlobalLightStatus {
		public List<AbstractPublishedItemLightStatus> servicesStatus;

		/**
		 * servicesStatus has the same element type as projectsStatus in the project deployer
		 * variant.
		 */
		public APIDeployerGlobalLightStatus(List<AbstractDeploymentLightStatus> deploymentsStatus, List<InfraLightStatus> infrasStatus,
				List<AbstractPublishedItemLightStatus> servicesStatus) {
			super(deploymentsStatus, infrasStatus);
			this.servicesStatus = servicesStatus;
		}
	}
}
