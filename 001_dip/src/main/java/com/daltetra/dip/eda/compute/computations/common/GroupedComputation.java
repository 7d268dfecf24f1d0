/*
 * Pairs a computation with a grouping so that the computation is run once per group. The nested
 * result keeps the grouping result next to a list of per-group results, where a result's position
 * in the list is its group index. Its iterator wraps each list entry with that index. The status,
 * count, data stream and memory queries delegate to the static helpers of MultiComputation, so
 * both composite results combine their children the same way.
 */
package com.daltetra.dip.eda.compute.computations.common;

import com.daltetra.dip.eda.compute.computations.AvailableResult;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer.DataStreamId;
import com.daltetra.dip.eda.compute.grouping.Grouping;
import com.daltetra.dip.eda.compute.grouping.GroupingResult;

import java.util.Iterator;
import java.util.List;

/**
 * Splits the rows with a grouping, then runs the computation once per group. The result holds the
 * grouping result and one computation result per group, in group order.
 */
public class GroupedComputation extends Computation {
    public static final String TYPE = "grouped";

    public Computation computation;
    public Grouping grouping;

    public GroupedComputation(Computation computation, Grouping grouping) {
        this.computation = computation;
        this.grouping = grouping;
    }

    private GroupedComputation() {
    }

    /** The result of the computation on one group. */
    public static class GroupResult {
        public final int index;
        public final ComputationResult result;

        public GroupResult(int index, ComputationResult result) {
            this.index = index;
            this.result = result;
        }
    }

    public static class GroupedComputationResult extends AvailableResult implements Iterable<GroupResult> {
        public GroupingResult groups;
        public List<ComputationResult> results;

        public GroupedComputationResult(GroupingResult groups, List<ComputationResult> results) {
            this.groups = groups;
            this.results = results;
        }

        private GroupedComputationResult() {
        }

        @Override
        public Iterator<GroupResult> iterator() {
            // Each call to iterator() starts a fresh cursor at 0, so the result can be walked more
            // than once.
            return new Iterator<GroupResult>() {
                int i = 0;

                @Override
                public boolean hasNext() {
                    return i < results.size();
                }

                @Override
                public GroupResult next() {
                    // The index is the list position, so group i's result is results.get(i).
                    GroupResult r = new GroupResult(i, results.get(i));
                    i++;
                    return r;
                }
            };
        }

        @Override
        public boolean isAtLeastPartiallyNotComputed() {
            // True as soon as any child reports missing parts; an empty results list gives false.
            return results.stream().anyMatch(ComputationResult::isAtLeastPartiallyNotComputed);
        }

        @Override
        public ComputationResult getFirstUnavailableResult() {
            return MultiComputation.firstUnavailable(results);
        }

        @Override
        public ComputationCounts getComputationCounts() {
            return MultiComputation.sumCounts(results);
        }

        @Override
        public List<DataStreamId> getDataStreamIds() {
            return MultiComputation.allDataStreamIds(results);
        }

        @Override
        public int getEstimatedMemoryUsageBytes() {
            // A fixed 32 bytes plus the children's estimates; e.g. two children estimated at 100
            // and 40 bytes give 172.
            return 32 + results.stream().mapToInt(ComputationResult::getEstimatedMemoryUsageBytes).sum();
        }
    }
}
