package com.daltetra.dip.shaker.model;

import java.io.Serializable;

/**
 * The parameters of a shaker step, as the step's JSON holds them.
 */
public interface StepParams extends Serializable {
    /** Throws IllegalArgumentException for parameters the step cannot run with. */
    void validate() throws IllegalArgumentException;
}
