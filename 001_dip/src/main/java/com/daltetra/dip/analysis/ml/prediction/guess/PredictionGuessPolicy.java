/*
 * Lists the prediction guess policies and ties each one to a single GuessPolicyMeta instance,
 * created when the enum class initializes. toMap turns a policy into display fields read from that
 * meta object. Each constant exists once, so every caller that uses a policy shares the same meta
 * object.
 */
package com.daltetra.dip.analysis.ml.prediction.guess;

import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.AlgorithmsPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.CausalPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.CustomPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.DecisionTreePolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.DeepHubImageClassificationPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.DeepHubObjectDetectionPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.DeepLearningPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.ExplanatoryPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.InterpretablePolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.PerformancePolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.PrototypesPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.SimpleFormulaPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.TimeseriesForecastingDeepLearningPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.TimeseriesForecastingDefaultPolicyMeta;
import com.daltetra.dip.analysis.ml.prediction.guess.GuessPolicyMeta.TimeseriesForecastingStatisticalPolicyMeta;

import java.util.HashMap;
import java.util.Map;

public enum PredictionGuessPolicy {
	/**
	 * DEFAULT is backed by PrototypesPolicyMeta, not by a class named after it, so its name, icon
	 * and description in toMap come from that class.
	 */
	DEFAULT(new PrototypesPolicyMeta()),
	INTERPRETABLE(new InterpretablePolicyMeta()),
	PERFORMANCE(new PerformancePolicyMeta()), 
	ALGORITHMS(new AlgorithmsPolicyMeta()),
	DEEP(new DeepLearningPolicyMeta()), 
	CUSTOM(new CustomPolicyMeta()),
	
	DEEP_HUB_IMAGE_OBJECT_DETECTION(new DeepHubObjectDetectionPolicyMeta()),
	DEEP_HUB_IMAGE_CLASSIFICATION(new DeepHubImageClassificationPolicyMeta()),
	CAUSAL_PREDICTION(new CausalPolicyMeta()),
	
	/**
	 * The timeseries policies each have their own meta class, separate from the tabular ones
	 * above.
	 */
	TIMESERIES_DEFAULT(new TimeseriesForecastingDefaultPolicyMeta()),
	TIMESERIES_STATISTICAL(new TimeseriesForecastingStatisticalPolicyMeta()),
	TIMESERIES_DEEP_LEARNING(new TimeseriesForecastingDeepLearningPolicyMeta()),
	SIMPLE_FORMULA(new SimpleFormulaPolicyMeta()),
	DECISION_TREE(new DecisionTreePolicyMeta()),
	EXPLANATORY(new ExplanatoryPolicyMeta())
	;

	/**
	 * Set once in the constructor and never reassigned; because each enum constant is a singleton,
	 * every caller reads the same object.
	 */
	public final GuessPolicyMeta meta;

	private PredictionGuessPolicy(GuessPolicyMeta meta) {
		this.meta = meta;
	}

	/**
	 * Builds a new map with seven keys on each call. "id" is the enum's toString, which is not
	 * overridden here and so is the constant name, e.g. "TIMESERIES_DEFAULT". The other values are
	 * taken from meta as returned, so a null from meta becomes a null entry.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		map.put("id", toString());
		map.put("name", meta.name());
		map.put("thumbnail", meta.thumbnail());
		map.put("icon", meta.icon());
		map.put("analysis_name", meta.analysisDefaultName());
		map.put("description", meta.description());
		map.put("supported_backends", meta.supportedBackends());
		return map;
	}
}
