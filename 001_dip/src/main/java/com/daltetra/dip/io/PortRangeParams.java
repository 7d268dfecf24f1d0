package com.daltetra.dip.io;

/** The ports the backend may listen on for its kernels; 0 for both means any free port. */
public class PortRangeParams {
    public final int min;
    public final int max;

    public PortRangeParams(int min, int max) {
        this.min = min;
        this.max = max;
    }
}
