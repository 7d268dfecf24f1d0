/*
 * Wraps a ProcessBuilder whose working folder is set at construction. start must run first: the
 * stream, wait, alive and kill methods all use the Process it creates.
 */
package com.daltetra.dip.security.process;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** A child process run as the backend's own user, in the given folder. */
public class RegularProcess implements IsolableProcess {
    private final ProcessBuilder pb;
    private Process process;

    public RegularProcess(ProcessBuilder pb, File dir) {
        // directory() changes and returns the same builder, so the caller's builder gets the
        // folder too.
        this.pb = pb.directory(dir);
    }

    public void start() throws IOException {
        process = pb.start();
    }

    public InputStream getInputStream() {
        return process.getInputStream();
    }

    public InputStream getErrorStream() {
        return process.getErrorStream();
    }

    @Override
    public int waitFor() throws InterruptedException {
        return process.waitFor();
    }

    @Override
    public boolean isAlive() {
        return process.isAlive();
    }

    @Override
    public void kill() {
        // Kills at once rather than asking the process to stop.
        process.destroyForcibly();
    }
}
