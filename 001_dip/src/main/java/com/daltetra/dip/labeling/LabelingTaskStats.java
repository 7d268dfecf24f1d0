package com.daltetra.dip.labeling;

import java.util.Map;

/**
 * Statistics of a labeling task.
 */
public class LabelingTaskStats {
    /** One annotator's answers counted by status, and the metrics of their reviewed answers. */
    public static class LabelerStats {
        public Map<LabelingAnswer.AnswerStatus, Long> perAnswerStatusCount;
        public LabelingMetrics metrics;
    }
}
