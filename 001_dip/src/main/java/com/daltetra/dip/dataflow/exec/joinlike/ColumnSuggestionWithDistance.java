/*
 * Pairs a column suggestion with a numeric distance and an optional match description of generic
 * type M, all held in public mutable fields.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

import java.util.Optional;

public class ColumnSuggestionWithDistance<M> {
    public double distance;
    public Optional<M> suggestedMatchDesc;
    public ColumnSuggestion suggestion;

    public ColumnSuggestionWithDistance(double distance, ColumnSuggestion suggestion, Optional<M> suggestedMatchDesc) {
        this.distance = distance;
        this.suggestion = suggestion;
        this.suggestedMatchDesc = suggestedMatchDesc;
    }
}
