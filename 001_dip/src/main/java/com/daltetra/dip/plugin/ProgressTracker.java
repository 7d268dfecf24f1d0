package com.daltetra.dip.plugin;

import com.daltetra.dip.futures.FutureProgressState;

/** Where a plug-in macro reports how far it is: the progress state of the future running it. */
public class ProgressTracker {
    private final FutureProgressState state;

    public ProgressTracker(FutureProgressState state) {
        this.state = state;
    }

    public FutureProgressState getState() {
        return state;
    }
}
