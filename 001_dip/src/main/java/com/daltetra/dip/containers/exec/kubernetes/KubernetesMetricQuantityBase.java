package com.daltetra.dip.containers.exec.kubernetes;

import java.math.BigDecimal;

/**
 * A Kubernetes resource quantity ("1.5", "500m", "2Gi", "1e3"), held as a plain number of base
 * units (cores for a CPU quantity, bytes for a memory one).
 */
public abstract class KubernetesMetricQuantityBase {
    private static final String[] DECIMAL_SUFFIXES = {"n", "u", "m", "k", "M", "G", "T", "P", "E"};
    private static final int[] DECIMAL_EXPONENTS = {-9, -6, -3, 3, 6, 9, 12, 15, 18};
    private static final String[] BINARY_SUFFIXES = {"Ki", "Mi", "Gi", "Ti", "Pi", "Ei"};

    protected final BigDecimal number;

    protected KubernetesMetricQuantityBase(String value) {
        String s = value == null ? "" : value.trim();
        if (s.isEmpty()) {
            throw new IllegalArgumentException("Empty quantity");
        }
        this.number = parse(s);
    }

    private static BigDecimal parse(String s) {
        for (int i = 0; i < BINARY_SUFFIXES.length; i++) {
            if (s.endsWith(BINARY_SUFFIXES[i])) {
                BigDecimal n = new BigDecimal(s.substring(0, s.length() - 2));
                return n.multiply(BigDecimal.valueOf(2).pow(10 * (i + 1)));
            }
        }
        for (int i = 0; i < DECIMAL_SUFFIXES.length; i++) {
            if (s.endsWith(DECIMAL_SUFFIXES[i])) {
                BigDecimal n = new BigDecimal(s.substring(0, s.length() - 1));
                return n.scaleByPowerOfTen(DECIMAL_EXPONENTS[i]);
            }
        }
        // plain number, possibly with an exponent ("1e3", "1.5")
        return new BigDecimal(s);
    }
}
