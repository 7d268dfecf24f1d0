package com.daltetra.dip.analysis.model.prediction;

/**
 * A numerical hyperparameter searched either over explicit values or over a range. Grid search
 * reads gridMode, the other strategies read randomMode.
 */
public abstract class NumericalHyperparameterDimension<T extends Number> {
    public enum ValueMode {
        EXPLICIT,
        RANGE
    }

    public enum Scaling {
        LINEAR,
        LOGARITHMIC
    }

    /** The searched range; nbValues is the number of grid points taken in it. */
    public static class Range<T extends Number> {
        public T min;
        public T max;
        public Integer nbValues;
        public Scaling scaling = Scaling.LINEAR;
    }

    /** The bounds the algorithm accepts; a null bound is open. */
    public static class Limit<T extends Number> {
        public T min;
        public T max;
    }

    public ValueMode gridMode = ValueMode.EXPLICIT;
    public ValueMode randomMode = ValueMode.RANGE;
    public Range<T> range = new Range<>();
    public Limit<T> limit = new Limit<>();
    public T[] values;

    /** The smallest explicit value. */
    public T getMinValue() {
        T ret = null;
        for (T v : values) {
            if (ret == null || v.doubleValue() < ret.doubleValue()) {
                ret = v;
            }
        }
        return ret;
    }

    /** The largest explicit value. */
    public T getMaxValue() {
        T ret = null;
        for (T v : values) {
            if (ret == null || v.doubleValue() > ret.doubleValue()) {
                ret = v;
            }
        }
        return ret;
    }
}
