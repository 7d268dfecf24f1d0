package com.daltetra.dip.analysis.model.core;

/** The settings an analysis shares with its ML tasks: its project and the dataset it reads. */
public class AnalysisCoreParams {
    public String projectKey;
    public String inputDatasetSmartName;
}
