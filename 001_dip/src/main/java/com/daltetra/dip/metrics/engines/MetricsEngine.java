package com.daltetra.dip.metrics.engines;

import com.daltetra.dip.futures.FutureService;
import com.daltetra.dip.metrics.Metric;
import com.daltetra.dip.metrics.MetricComputation;
import com.daltetra.dip.metrics.MetricsComputationService;
import com.daltetra.dip.security.AuthCtx;

import java.util.List;
import java.util.Map;

/**
 * Interface that a metrics engine that runs within a DKU DIP JVM has
 * to respect
 */
public interface MetricsEngine {
	/**
	 * @return for each metric, the value of the computed metric, as a JSON document.
	 * @param engineParams contains custom engine parameter
	 */
    Map<Metric, String> compute(
            List<MetricComputation> comps,
            MetricsComputationService.MetricsEngineRunReport report,
            FutureService futureService,
            AuthCtx authCtx,
            Map<String, String> engineParams) throws Exception;
}
