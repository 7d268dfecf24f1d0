/*
 * Request holder that pairs a chart data specification with a sample identifier.
 */
package com.daltetra.dip.shaker.model;

public class ChartSampleMetadataRequest {
    public ChartsOnDatasetDataSpec dataSpec;
    public String sampleId;
}
