/*
 * Groups a batch of metric computations that one metrics engine instance will run in a given pass,
 * and tracks the batch cost as the highest cost of any computation added. Runs for the same engine
 * and pass can be merged, optionally capped by a computation count. A run can be cut down to only
 * the computations whose metric is still globally required, through the subclass-supplied subset
 * factory. It also builds a readable progress label that groups computations by metric name.
 */
package com.daltetra.dip.metrics.engines;

import com.daltetra.dip.metrics.Metric;
import com.daltetra.dip.metrics.MetricComputation;
import com.daltetra.dip.metrics.MetricsEngineDesc;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * 2 things encompassed here:
 *  * an instance of a metrics engine
 *  * a set of computations that this instance should performs
 */
public abstract class MetricsEngineRun {
	public final String engineType;
	public final MetricsEngineDesc engine;

	/**
	 * getComputations returns this same list, and both with methods and mergeWith append to it in
	 * place.
	 */
	private List<MetricComputation> computations = Lists.newArrayList();
	public final int pass;
	/**
	 * Maximum of comp.cost over computations added through the with methods, starting at 0;
	 * mergeWith appends computations without changing it, and getMaxCost recomputes the maximum
	 * from the current list instead of reading this field.
	 */
	public double cost = 0;

	public MetricsEngineRun(MetricsEngineDesc engine) {
		this.engine = engine;
		this.engineType = engine.getType();
		// The single-argument constructor defaults to the first pass.
		this.pass = 1;
	}

	public MetricsEngineRun(MetricsEngineDesc engine, int pass) {
		this.engine = engine;
		this.engineType = engine.getType();
		this.pass = pass;
	}

	public MetricsEngineDesc getEngine() {
		return engine;
	}

	public int getPass() {
		return pass;
	}

	public List<MetricComputation> getComputations() {
		return computations;
	}

	public MetricsEngineRun with(MetricComputation comp) {
		computations.add(comp);
		cost = Math.max(cost, comp.cost);
		return this;
	}

	public MetricsEngineRun with(List<MetricComputation> comps) {
		computations.addAll(comps);
		for(MetricComputation comp : comps)
			cost = Math.max(cost, comp.cost);
		return this;
	}

	public boolean canMergeWith(MetricsEngineRun that) {
		// Merging needs an equal engine descriptor and the same pass number.
		return this.engine.equals(that.engine) && pass == that.pass;
	}

	public boolean canAdd(MetricsEngineRun other) {
		return canMergeWith(other);
	}

	/**
	 * @return true if the sum of this run's computations count and the other run's computations count does not exceed the given limit
	 */
	public boolean countAfterMergeStaysBelow(MetricsEngineRun other, int maxComputationCount){
		// The limit is inclusive: runs of 3 and 2 computations with a limit of 5 give true.
		return this.computations.size() + other.computations.size() <= maxComputationCount;
	}

	public MetricsEngineRun mergeWith(MetricsEngineRun that) {
		this.computations.addAll(that.computations);
		return this;
	}

	/**
	 * Subclasses build a run of their own concrete type over the same engine and pass, with the
	 * given cost and computation list; getUsefulPart calls it.
	 */
	protected abstract MetricsEngineRun subset(double newCost, List<MetricComputation> ncomps);

	protected MetricsEngineRun(MetricsEngineDesc engine, double cost, List<MetricComputation> computations, int pass){
		this.engine = engine;
		this.engineType = engine.getType();
		this.cost = cost;
		this.computations = computations;
		this.pass = pass;
	}


	public double getMaxCost() {
		double r = 0;
		for (MetricComputation comp : computations) {
			r = Math.max(r, comp.cost);
		}
		return r;
	}

	/**
	 * @return the biggest MetricsEngineRun that has non-redundant MetricComputations
	 */
	public MetricsEngineRun getUsefulPart(Set<Metric> globallyRequired) {
		double mc = 0;
		List<MetricComputation> ncomps = Lists.newArrayList();
		for (MetricComputation comp : computations) {
			if (globallyRequired.contains(comp.metric)) {
				ncomps.add(comp);
				mc = Math.max(mc, comp.cost);
			}
		}
		// Returns null rather than an empty run when no computation's metric is required; for
		// example, costs 2 and 7 with only the cost-2 metric required give a subset of cost 2.
		return ncomps.size() > 0 ? subset(mc, ncomps) : null;
	}

    public String getProgressName() {
        // The TreeMap keeps names sorted, so the label lists metric names alphabetically whatever
        // the computation order.
        Map<String, Integer> metricCountsByType = Maps.newTreeMap();
        for(MetricComputation computation : computations){
            Metric metric = computation.metric;
            // Computations without a metric, without meta, or with a blank name are left out of
            // the label.
            if(metric == null || metric.getMeta() == null ||
                    StringUtils.isBlank(metric.getMeta().getName())) continue;

            String type = metric.getMeta().getName();
            if(!metricCountsByType.containsKey(type)){
                metricCountsByType.put(type, 0);
            }
            metricCountsByType.put(type, metricCountsByType.get(type) + 1);
        }

        StringBuilder metricsDescription = new StringBuilder();
        for(Map.Entry<String, Integer> metricCount : metricCountsByType.entrySet()){
            int count = metricCount.getValue();
            String itemDesc = metricCount.getKey();
            if(metricsDescription.length() > 0) metricsDescription.append(", ");
            metricsDescription.append(itemDesc);
            // A count shows only above one: two of A and one of B give "Compute A (2), B on "
            // followed by the engine display name.
            if(count > 1) metricsDescription.append(" (" + count + ")");
        }

        return "Compute " + metricsDescription.toString() + " on " + engine.displayName;
    }
}
