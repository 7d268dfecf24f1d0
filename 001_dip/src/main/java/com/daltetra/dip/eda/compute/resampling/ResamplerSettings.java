package com.daltetra.dip.eda.compute.resampling;

import com.daltetra.dip.utils.ImmutableValueObject;

/** How time series are resampled: the step of the new time grid and how missing values are filled. */
public class ResamplerSettings extends ImmutableValueObject {
    public int timeStep = 1;
    /** MILLISECOND, SECOND, MINUTE, HOUR, DAY, WEEK, MONTH, QUARTER, HALF_YEAR or YEAR */
    public String timeUnit = "DAY";
    /** Filling between known points, e.g. LINEAR, NEAREST, PREVIOUS, NEXT, CONSTANT */
    public String interpolationMethod = "LINEAR";
    /** Filling before the first and after the last point, e.g. NO_EXTRAPOLATION, PREVIOUS_NEXT, CONSTANT */
    public String extrapolationMethod = "NO_EXTRAPOLATION";
}
