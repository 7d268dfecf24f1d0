/*
 * A custom metric result that marks failure by setting didSucceed to false and carries an error
 * message.
 */
package com.daltetra.dip.analysis.model.core;

public class CustomMetricFailure extends CustomMetricResult {
	public String error;
	public CustomMetricFailure() {
		didSucceed = false;
	}
}
