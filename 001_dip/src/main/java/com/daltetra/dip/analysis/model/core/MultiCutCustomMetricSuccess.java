/*
 * A successful custom metric result holding a values array and a valuesstd array; the constructor
 * sets didSucceed to true.
 */
package com.daltetra.dip.analysis.model.core;

public class MultiCutCustomMetricSuccess extends CustomMetricResult {
	public double[] values;
	public double[] valuesstd;

	public MultiCutCustomMetricSuccess() {
		didSucceed = true;
	}
}
