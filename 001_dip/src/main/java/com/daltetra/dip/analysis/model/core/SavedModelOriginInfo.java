/*
 * Records where a saved model came from, either exported from an analysis or trained from a
 * recipe, with model and job identifiers; jobIdUpdate is boxed and may be null.
 */
package com.daltetra.dip.analysis.model.core;

public class SavedModelOriginInfo {
	public enum Origin {EXPORTED_FROM_ANALYSIS, TRAINED_FROM_RECIPE};
	public Origin origin;
	public String fullModelId;
	public String jobId;
	public Integer jobIdUpdate;
}
