/*
 * Converts a CPU quantity, parsed into a decimal number by the base class, into whole millicpus
 * that must fit in an int.
 */
package com.daltetra.dip.containers.exec.kubernetes;

import java.math.BigDecimal;

/**
 * Cpu quantity, which can be converted to millicpus
 */
public class CpuQuantity extends KubernetesMetricQuantityBase {

    private static final BigDecimal MILLI_COEFFICIENT = BigDecimal.valueOf(1000);

    public CpuQuantity(String value) {
        super(value);
    }

    /**
     * Multiplies by 1000, so 0.25 gives 250. intValue then drops any fraction, so 0.0005 gives 0.
     * Results above Integer.MAX_VALUE throw instead of wrapping.
     */
    public int getAsMilli() {
        BigDecimal milliValue = number.multiply(MILLI_COEFFICIENT);
        if (milliValue.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
            throw new IndexOutOfBoundsException("Value too large to be treated as an int: " + milliValue);
        }
        return milliValue.intValue();
    }
}
