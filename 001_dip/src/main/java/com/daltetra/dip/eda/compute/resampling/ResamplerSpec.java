/*
 * Value object that bundles the inputs of a resampling: the series columns and identifiers, the
 * time column and the settings. The constructor stores its arguments as given, with no checks.
 */
package com.daltetra.dip.eda.compute.resampling;

import com.daltetra.dip.utils.ImmutableValueObject;

import java.util.List;

public class ResamplerSpec extends ImmutableValueObject {
    public List<String> seriesColumns;
    public List<String> seriesIdentifiers;
    public String timeColumn;

    public ResamplerSettings settings;

    public ResamplerSpec(List<String> seriesColumns, List<String> seriesIdentifiers, String timeColumn, ResamplerSettings settings) {
        this.seriesColumns = seriesColumns;
        this.seriesIdentifiers = seriesIdentifiers;
        this.timeColumn = timeColumn;
        this.settings = settings;
    }
}
