package com.daltetra.dip.pivot.backend.model;

/**
 * Base of the chart requests.
 */
public class PivotTableRequest {
}
