package com.daltetra.dip.apideployer.deployments;

/** Identifies an original Saved Model version. */
public class EmbeddedModelVersionIdentifier {
	public String originalProjectKey;

	public String originalSavedModelId;
	
	/**
	 * Version id, kept separate from the readable version name below.
	 */
	public String originalSavedModelVersion;
	
	/** readable version name */
	public String originalSavedModelVersionName;
	
	public String originalFullModelId;
}
