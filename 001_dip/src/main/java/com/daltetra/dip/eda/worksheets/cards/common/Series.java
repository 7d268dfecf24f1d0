package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.utils.ImmutableValueObject;

/**
 * Wraps one array of doubles as a value object, storing the array as passed.
 */
public class Series extends ImmutableValueObject {
    public double[] data;

    public Series(double[] data) {
        this.data = data;
    }
}
