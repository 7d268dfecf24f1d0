package com.daltetra.dip.dataflow.exec;

/**
 * Something a job runs: prepared by {@code init()}, then run by {@code run()}.
 */
public interface FlowRunnable {
    void init() throws Exception;

    void run() throws Exception;
}
