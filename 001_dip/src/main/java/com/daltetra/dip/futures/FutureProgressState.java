package com.daltetra.dip.futures;

/**
 * One level of a future's progress: a named step, done {@code cur} of {@code target} units.
 */
public class FutureProgressState {
    public enum StateUnit {
        NONE,
        SIZE,
        FILES,
        RECORDS
    }

    public String name;
    /** 0: unknown */
    public double target;
    public double cur;
    public StateUnit unit = StateUnit.NONE;

    public FutureProgressState() {
    }

    public FutureProgressState(String name, double target, StateUnit unit) {
        this.name = name;
        this.target = target;
        this.unit = unit;
    }

    public void setTarget(double target) {
        this.target = target;
    }

    public void increment(double units) {
        cur += units;
    }
}
