package com.daltetra.dip.analysis.model;

/** Whether a model works with some engine, and if not, why. */
public class CompatibilityWithReason {
    public boolean compatible;
    public String reason;

    public static CompatibilityWithReason ok() {
        CompatibilityWithReason ret = new CompatibilityWithReason();
        ret.compatible = true;
        return ret;
    }

    public static CompatibilityWithReason nok(String reason) {
        CompatibilityWithReason ret = new CompatibilityWithReason();
        ret.compatible = false;
        ret.reason = reason;
        return ret;
    }
}
