/*
 * Bundles several computations over the same rows into one computation; the result keeps the child
 * results in the order of the computations, plus a list of warnings. The package-private static
 * helpers at the end fold a list of child results into the composite answers (first unavailable
 * result, summed counts, concatenated data stream ids). GroupedComputationResult reuses those
 * helpers, so changing them changes both composite kinds.
 */
package com.daltetra.dip.eda.compute.computations.common;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer.DataStreamId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Several computations over the same rows; the result holds one result per computation, in order. */
public class MultiComputation extends Computation {
    public static final String TYPE = "multi";

    public List<Computation> computations;

    public MultiComputation(List<Computation> computations) {
        this.computations = computations;
    }

    public MultiComputation(Computation... computations) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or
        // removing from computations afterwards throws UnsupportedOperationException.
        this(Arrays.asList(computations));
    }

    private MultiComputation() {
    }

    public static class MultiComputationResult extends AvailableResult implements Iterable<ComputationResult> {
        public List<ComputationResult> results;
        /** Messages about the input (e.g. dropped values), gathered while computing. */
        public List<String> warnings = new ArrayList<>();

        public MultiComputationResult(List<ComputationResult> results) {
            this.results = results;
        }

        private MultiComputationResult() {
        }

        public ComputationResult get(int i) {
            return results.get(i);
        }

        public int size() {
            return results.size();
        }

        @Override
        public Iterator<ComputationResult> iterator() {
            return results.iterator();
        }

        /** The warnings of this result and of the nested multi results, in order. */
        public List<String> collectWarnings() {
            // Own warnings come first, then a depth-first walk of the children that descends only
            // into nested MultiComputationResults, so warnings held by other result kinds are not
            // gathered. E.g. own [a] with children multi[b] and multi[c] gives [a, b, c].
            List<String> out = new ArrayList<>(warnings);
            for (ComputationResult r : results) {
                if (r instanceof MultiComputationResult) {
                    out.addAll(((MultiComputationResult) r).collectWarnings());
                }
            }
            return out;
        }

        @Override
        public boolean isAtLeastPartiallyNotComputed() {
            return results.stream().anyMatch(ComputationResult::isAtLeastPartiallyNotComputed);
        }

        @Override
        public ComputationResult getFirstUnavailableResult() {
            return firstUnavailable(results);
        }

        @Override
        public ComputationCounts getComputationCounts() {
            return sumCounts(results);
        }

        @Override
        public List<DataStreamId> getDataStreamIds() {
            return allDataStreamIds(results);
        }

        @Override
        public int getEstimatedMemoryUsageBytes() {
            // A fixed 32 bytes for this object plus the children's estimates summed as ints.
            return 32 + results.stream().mapToInt(ComputationResult::getEstimatedMemoryUsageBytes).sum();
        }
    }

    /**
     * Asks each child in order for its own first unavailable result and returns the first non-null
     * answer, so nested composites are searched depth-first. Null means no child reported one,
     * which includes an empty list.
     */
    static ComputationResult firstUnavailable(List<ComputationResult> results) {
        for (ComputationResult r : results) {
            ComputationResult u = r.getFirstUnavailableResult();
            if (u != null) return u;
        }
        return null;
    }

    /**
     * Starts from a fresh ComputationCounts and adds each child's counts into it; an empty list
     * returns the fresh counts unchanged.
     */
    static ComputationResult.ComputationCounts sumCounts(List<ComputationResult> results) {
        ComputationResult.ComputationCounts counts = new ComputationResult.ComputationCounts();
        results.forEach(r -> counts.add(r.getComputationCounts()));
        return counts;
    }

    /**
     * Concatenates each child's ids in child order; duplicates are kept.
     */
    static List<DataStreamId> allDataStreamIds(List<ComputationResult> results) {
        List<DataStreamId> ids = new ArrayList<>();
        results.forEach(r -> ids.addAll(r.getDataStreamIds()));
        return ids;
    }
}
