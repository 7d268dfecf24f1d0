package com.daltetra.dip.scheduler.runnables;

/** A macro written in Python; impersonate: run as the calling user rather than as the backend's user. */
public class PythonRunnableDesc extends DSSRunnableDesc {
    public boolean impersonate = true;
}
