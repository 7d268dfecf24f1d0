/*
 * Pairs a list of importance values with a list of column names.
 */
package com.daltetra.dip.analysis.model.prediction;

import java.util.List;

public class ColumnImportance {
    List<Double> importances;
    List<String> columns;
}
