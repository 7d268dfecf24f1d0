package com.daltetra.dip.pivot.backend.model;

/**
 * Base of the chart responses.
 */
public class PivotTableResponse {
}
