/*
 * Holds preprocessing results: categorical encodings keyed by string, plus raw JSON sections for
 * pairwise linear, polynomial interaction, count-vector and TF-IDF output.
 */
package com.daltetra.dip.analysis.model;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PreprocessingReport {

	public static class CategoricalEncoding {
		public String[] values;
		public String[] targetValues;
		public int[] counts;
		public double[][] encodings;
	}

	/**
	 * Starts as an empty map, so it is non-null unless reassigned.
	 */
	public Map<String, CategoricalEncoding> categoricalEncodings = new HashMap<>();

	public JsonObject pairwise_linear;
	public JsonObject polynomial_interactions;
	
	public JsonObject countvec;
	public JsonObject tfidfvec;
}
