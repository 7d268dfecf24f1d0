package com.daltetra.dip.io;

/** A process (a kernel) whose last log lines can be added to the errors it causes. */
public interface LogTailProvider {
    String getLogTail();
}
