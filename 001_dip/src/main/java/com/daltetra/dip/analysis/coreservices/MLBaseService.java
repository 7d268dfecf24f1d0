package com.daltetra.dip.analysis.coreservices;

/** Services shared by the prediction and clustering task services. */
public abstract class MLBaseService {
    /** Where a task's training stands in the queue of trainings waiting to run. */
    public static class MLTaskQueueStatus {
        public boolean queued;
        public int position;
    }
}
