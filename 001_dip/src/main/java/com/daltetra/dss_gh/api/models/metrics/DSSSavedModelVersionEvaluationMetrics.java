package com.daltetra.dss_gh.api.models.metrics;

import com.daltetra.dss_gh.api.models.identifiers.DSSItemIdentifier;

import java.util.LinkedHashMap;
import java.util.Map;

/** The evaluation metrics of one saved model version, as sent to Govern */
public class DSSSavedModelVersionEvaluationMetrics {
    public DSSItemIdentifier savedModelVersion;
    public Map<String, Double> metrics = new LinkedHashMap<>();
}
