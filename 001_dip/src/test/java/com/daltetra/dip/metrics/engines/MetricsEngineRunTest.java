package com.daltetra.dip.metrics.engines;

import com.daltetra.dip.metrics.Metric;
import com.daltetra.dip.metrics.MetricComputation;
import com.daltetra.dip.metrics.MetricsEngineDesc;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class MetricsEngineRunTest {
    static final MetricsEngineDesc SQL = new MetricsEngineDesc("SQL", "SQL");

    static class Run extends MetricsEngineRun {
        Run(MetricsEngineDesc engine, int pass) { super(engine, pass); }
        Run(MetricsEngineDesc engine, double cost, List<MetricComputation> comps, int pass) { super(engine, cost, comps, pass); }
        @Override
        protected MetricsEngineRun subset(double newCost, List<MetricComputation> ncomps) { return new Run(engine, newCost, ncomps, pass); }
    }

    private static MetricComputation comp(String id, String name, double cost) {
        return new MetricComputation(new Metric(id, new Metric.MetricMeta(name)), cost);
    }

    @Test
    void plansRunsByEngineAndPass() {
        MetricComputation maxA = comp("MAX:a", "Max", 2), maxB = comp("MAX:b", "Max", 5), minA = comp("MIN:a", "Min", 1);
        MetricsEngineRun run = new Run(SQL, 1).with(maxA).with(List.of(maxB, minA));
        assertEquals(5, run.cost);
        assertEquals("Compute Max (2), Min on SQL", run.getProgressName());

        MetricsEngineRun other = new Run(new MetricsEngineDesc("SQL", "SQL"), 1).with(comp("COUNT", "Count", 9));
        assertTrue(run.canMergeWith(other));
        assertFalse(run.canMergeWith(new Run(SQL, 2)));
        assertFalse(run.canMergeWith(new Run(new MetricsEngineDesc("Basic", "Basic"), 1)));
        assertTrue(run.countAfterMergeStaysBelow(other, 4));
        assertFalse(run.countAfterMergeStaysBelow(other, 3));
        run.mergeWith(other);
        assertEquals(5, run.cost); // merging keeps the cost
        assertEquals(9, run.getMaxCost());

        MetricsEngineRun useful = run.getUsefulPart(Set.of(new Metric("MAX:a", null), new Metric("MIN:a", null)));
        assertEquals(List.of(maxA, minA), useful.getComputations());
        assertEquals(2, useful.cost);
        assertEquals(1, useful.getPass());
        assertNull(run.getUsefulPart(Set.of(new Metric("AVG:a", null))));
    }
}
