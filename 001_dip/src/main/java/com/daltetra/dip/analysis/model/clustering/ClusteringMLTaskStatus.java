/*
 * Status snapshot of a clustering task: model id entries, the head session task, training and
 * guessing flags, queue status and guess status. addModelIdInfo appends an entry whose id is the
 * FullModelId's toString.
 */
package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.coreservices.MLBaseService;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.GuessStatus;
import com.daltetra.dip.analysis.model.MLTaskStatus;

import java.util.ArrayList;
import java.util.List;

public class ClusteringMLTaskStatus implements MLTaskStatus{
	
	static class ModelIdInfo {
		public String id;
		public FullModelId fullModelId;
		public boolean training;
	}

	/**
	 * Appends without checking for duplicates, so adding the same model twice gives two entries.
	 */
	public void addModelIdInfo(FullModelId fmi, boolean training) {
		ModelIdInfo mii = new ModelIdInfo();
		mii.id = fmi.toString();
		mii.fullModelId = fmi;
		mii.training = training;
		fullModelIds.add(mii);
	}
	
	public List<ModelIdInfo> fullModelIds = new ArrayList<ModelIdInfo>();
	public ClusteringMLTask headSessionTask;
	
	public boolean training;
	public boolean guessing;
	public MLBaseService.MLTaskQueueStatus queueStatus;
	public GuessStatus guessStatus;
}
