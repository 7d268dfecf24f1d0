package com.daltetra.dip.metrics;

import java.util.ArrayList;
import java.util.List;

/** Computes the metrics of an object by running metrics engines. */
public class MetricsComputationService {
    /** What one engine run reports besides its values: its timing and messages. */
    public static class MetricsEngineRunReport {
        public String engineType;
        public long startTime;
        public long endTime;
        public List<String> messages = new ArrayList<>();
    }
}
