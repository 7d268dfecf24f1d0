/*
 * Loaded runnable holding only a PythonRunnableDesc, with the other three base arguments null;
 * asking it for a Python setup file throws an Error.
 */
package com.daltetra.dip.scheduler.runnables;

public class LoadedInlinePythonRunnable extends LoadedRunnable<PythonRunnableDesc> {
    private static final long serialVersionUID = 1L;

    public LoadedInlinePythonRunnable(PythonRunnableDesc desc) {
        super(null, null, null, desc);
    }

    @Override
    public String getPythonSetupFileName() {
        throw new Error("unreachable");
    }
}
