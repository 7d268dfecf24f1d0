package com.daltetra.dip.kernels;

import com.daltetra.dip.security.process.RegularProcess;
import com.daltetra.dip.utils.DKULogger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * A kernel: a process the backend starts and talks to on the port it registers. {@code process} is
 * nulled by the monitor thread when the process exits, and {@code processExitException} then tells why.
 */
public abstract class DSSKernelBase {
    private static final DKULogger kernelLogger = DKULogger.getLogger("dku.kernels");

    private final String name;
    protected int port;
    protected volatile RegularProcess process;
    protected volatile Exception processExitException;
    protected KernelMonitorThread monitorThread;

    protected DSSKernelBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Copies the process's standard output and error to the log, one line at a time. */
    protected void startStandardTailers() {
        tail(process.getInputStream(), "stdout");
        tail(process.getErrorStream(), "stderr");
    }

    private void tail(InputStream is, String stream) {
        Thread t = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    kernelLogger.info("[" + name + " " + stream + "] " + line);
                }
            } catch (IOException e) {
                // the process is gone
            }
        }, name + "-" + stream);
        t.setDaemon(true);
        t.start();
    }

    public boolean isAlive() {
        return process != null;
    }

    /** Kills the process, if it runs. */
    public void kill() {
        RegularProcess p = process;
        if (p != null) p.kill();
    }

    /** Waits for the kernel's process to end, then records why, nulls it and runs the close-on-failure action. */
    protected static class KernelMonitorThread extends Thread {
        private final DSSKernelBase handle;
        private Closeable closeOnFailure;

        public KernelMonitorThread(DSSKernelBase handle) {
            super("kernel-monitor-" + handle.name);
            this.handle = handle;
            setDaemon(true);
        }

        public void setCloseOnFailure(Closeable closeOnFailure) {
            this.closeOnFailure = closeOnFailure;
        }

        @Override
        public void run() {
            try {
                int code = handle.process.waitFor();
                handle.processExitException = new Exception(handle.name + " process exited with code " + code);
            } catch (InterruptedException e) {
                handle.processExitException = e;
            }
            kernelLogger.warn(handle.processExitException.getMessage());
            handle.process = null;
            if (closeOnFailure != null) {
                try {
                    closeOnFailure.close();
                } catch (IOException e) {
                    kernelLogger.error("Failed to clean up after " + handle.name, e);
                }
            }
        }
    }
}
