package com.daltetra.dip.scheduler.reports;

import com.daltetra.dip.warnings.WarningsContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** An event of a scenario run that reports see: free-form info and the item it is about. */
public class ReportItem {
    public enum Outcome {
        SUCCESS,
        WARNING,
        FAILED,
        ABORTED
    }

    public Map<String, Object> info = new LinkedHashMap<>();
    protected ReportTargetItem target;

    public ReportTargetItem getTargetItem() {
        return target;
    }

    public ReportItem withTarget(ReportTargetItem target) {
        this.target = target;
        return this;
    }

    /** A step has ended: with what outcome, and the error it threw if any. */
    public static class StepDone extends ReportItem {
        public Outcome outcome;
        public WarningsContext.SerializedThrowable thrown;

        public StepDone withThrown(WarningsContext.SerializedThrowable thrown) {
            this.thrown = thrown;
            return this;
        }

        public StepDone withOutcome(Outcome outcome) {
            this.outcome = outcome;
            return this;
        }
    }
}
