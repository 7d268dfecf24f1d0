/*
 * Stores each project's feature-usage record as a pretty-printed JSON file named after the project
 * key, in a directory resolved by ApplicationConfigurator. get and save build the path the same
 * way, so what save writes is what get later reads.
 */
package com.daltetra.dip.server.services.projects;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;

import org.springframework.stereotype.Service;

@Service
public class ProjectFeaturesUsageDAO {

	private static final String PROJECT_FEATURES_USAGE_DIRECTORY = "features-usage/projects";
	private static final String PROJECT_FEATURES_USAGE_SUFFIX = ".json";

	public ProjectFeaturesUsageDAO() { 
	}

	public ProjectFeaturesUsage get(String projectKey) throws IOException {
		File filePath = ApplicationConfigurator.getFile(PROJECT_FEATURES_USAGE_DIRECTORY, projectKey + PROJECT_FEATURES_USAGE_SUFFIX);
		// When no file exists yet, a fresh record with every flag false is returned and nothing is
		// written to disk.
		if (filePath.isFile()) {
			return JSON.parseFile(filePath, ProjectFeaturesUsage.class);
		}
		return new ProjectFeaturesUsage(projectKey);
	}

	public void save(ProjectFeaturesUsage projectFeaturesUsage) throws IOException {
		File filePath = ApplicationConfigurator.getFile(PROJECT_FEATURES_USAGE_DIRECTORY, projectFeaturesUsage.projectKey + PROJECT_FEATURES_USAGE_SUFFIX);
		JSON.prettyToFile(projectFeaturesUsage, filePath);
	}
}
