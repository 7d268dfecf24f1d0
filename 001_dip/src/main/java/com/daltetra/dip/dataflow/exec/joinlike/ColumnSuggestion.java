/*
 * Holds one suggested pairing of a left schema column with a right schema column.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.coremodel.SchemaColumn;

public class ColumnSuggestion {
    public SchemaColumn leftCol, rightCol;

    public ColumnSuggestion(SchemaColumn leftCol, SchemaColumn rightCol) {
        this.leftCol = leftCol;
        this.rightCol = rightCol;
    }
}
