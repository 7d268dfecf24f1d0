package com.daltetra.dip.utils;

import com.google.api.client.util.BackOff;
import com.google.api.client.util.ExponentialBackOff;

/**
 * A reusable description of a backoff; each wait builds its own BackOff from it.
 */
public class BackOffStrategy {
    private final int initialMillis;
    private final int maxMillis;
    private final double multiplier;

    private BackOffStrategy(int initialMillis, int maxMillis, double multiplier) {
        this.initialMillis = initialMillis;
        this.maxMillis = maxMillis;
        this.multiplier = multiplier;
    }

    /** Waits from initialMillis, growing by multiplier, never above maxMillis, without end. */
    public static BackOffStrategy expBackOff(int initialMillis, int maxMillis, double multiplier) {
        return new BackOffStrategy(initialMillis, maxMillis, multiplier);
    }

    public BackOff build() {
        // no randomization, and no total limit: the waiter decides when to stop, so STOP (-1) is
        // never returned
        return new ExponentialBackOff.Builder()
                .setInitialIntervalMillis(initialMillis)
                .setMaxIntervalMillis(maxMillis)
                .setMultiplier(multiplier)
                .setRandomizationFactor(0)
                .setMaxElapsedTimeMillis(Integer.MAX_VALUE)
                .build();
    }
}
