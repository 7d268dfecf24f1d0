package com.daltetra.dip.security.process;

/** A started child process of the backend. */
public interface IsolableProcess {
    int waitFor() throws InterruptedException;

    void kill();

    boolean isAlive();
}
