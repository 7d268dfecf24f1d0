package com.daltetra.dip.dataflow.exec;

/** A runner that commits what it wrote once {@code run()} has succeeded. */
public interface FinalCommitable {
    void finalCommit() throws Exception;
}
