package com.daltetra.dip.resourceusage;

/** The usage context of the current thread (null: none). */
public class CurrentComputeResourceUsageContext {
    private static final ThreadLocal<ComputeResourceUsageContext> current = new ThreadLocal<>();

    public static ComputeResourceUsageContext get() {
        return current.get();
    }

    public static void set(ComputeResourceUsageContext context) {
        current.set(context);
    }
}
