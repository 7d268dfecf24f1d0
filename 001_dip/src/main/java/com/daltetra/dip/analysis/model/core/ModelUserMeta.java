/*
 * Extends the base user metadata with a session name, a star flag, custom metadata, tags,
 * per-cluster display info keyed by string, a classifier threshold and hierarchy fields.
 */
package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.coremodel.ObjectCustomMetadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelUserMeta extends BaseUserMeta {
	
	public static class ClusterMeta {
		public String name, color, description;
	}
	
	public String sessionName;
	public boolean starred;
	public ObjectCustomMetadata customMeta = new ObjectCustomMetadata();
	public List<String> tags = new ArrayList<>();
	public Map<String, ClusterMeta> clusterMetas = new HashMap<>();	
	/**
	 * Defaults to 0.0 when not set.
	 */
	public double activeClassifierThreshold;
	/**
	 * This field and hierarchy_labels start as null, unlike the other collections, which start
	 * empty.
	 */
	public List<Integer> kept_hierarchy_node_ids;
	public Map<Integer, String> hierarchy_labels;
}
