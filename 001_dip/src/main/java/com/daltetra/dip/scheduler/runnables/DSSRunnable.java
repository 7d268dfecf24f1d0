package com.daltetra.dip.scheduler.runnables;

/** A macro ready to run once, built by its DSSRunnableMeta. */
public interface DSSRunnable {
    DSSRunnableResult run() throws Exception;

    void abort();
}
