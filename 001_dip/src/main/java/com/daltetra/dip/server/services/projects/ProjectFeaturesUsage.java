/*
 * Holds per-project flags recording which kinds of feature usage apply to a project, keyed by a
 * project key that cannot be reassigned; ProjectFeaturesUsageDAO reads and writes it as JSON.
 */
package com.daltetra.dip.server.services.projects;

import java.util.Objects;

public class ProjectFeaturesUsage {
	public final String projectKey;
	public boolean hasTimeData;
	public boolean hasGeoData;
	public boolean hasNLData;
	public boolean hasImageView;

	public ProjectFeaturesUsage(String projectKey) {
		this.projectKey = projectKey;
	}
	/**
	 * Copies every field, so changing the copy's flags leaves src unchanged.
	 */
	public ProjectFeaturesUsage(ProjectFeaturesUsage src) {
		this.projectKey = src.projectKey;
		this.hasTimeData = src.hasTimeData;
		this.hasGeoData = src.hasGeoData;
		this.hasNLData = src.hasNLData;
		this.hasImageView = src.hasImageView;
	}

	/**
	 * Two instances are equal only when the key and all four flags match; hashCode uses the same
	 * five fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ProjectFeaturesUsage that = (ProjectFeaturesUsage) o;
		return hasTimeData == that.hasTimeData &&
				hasGeoData == that.hasGeoData &&
				hasNLData == that.hasNLData &&
				hasImageView == that.hasImageView &&
				Objects.equals(projectKey, that.projectKey);
	}
	@Override
	public int hashCode() {
		return Objects.hash(hasTimeData, hasGeoData, hasNLData, hasImageView, projectKey);
	}
}
