/*
 * A row stage that rebuilds each row coming from the join into the target output schema and passes
 * it downstream. Output position i reads the input column named at outputColumnsIndexes[i]. Past
 * the end of that list, it reads by the output column's own name. A mapped index beyond the input
 * columns leaves the value null.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.FilteringProcessorOutput;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;

import java.util.List;

/**
 * Reshapes the intermediate join-like into our target output
 */
public class GeoJoinProcessor extends FilteringProcessorOutput {

    private final List<SchemaColumn> outputColumns;
    private final List<Integer> outputColumnsIndexes;
    private final List<SchemaColumn> inputColumns;
    private final int inputSize;
    private final int outputSize;
    private final ColumnFactory cf;

    private final StreamRowFactory rf;


    public GeoJoinProcessor(ProcessorOutput downstream,
                            List<SchemaColumn> inputColumns, ColumnFactory cf,
                            List<SchemaColumn> outputColumns, List<Integer> outputColumnsIndexes,
                            StreamRowFactory rf) {
        super(downstream);
        this.cf = cf;
        this.outputColumns = outputColumns;
        this.outputColumnsIndexes = outputColumnsIndexes;
        this.inputColumns = inputColumns;
        this.inputSize = inputColumns.size();
        this.outputSize = outputColumns.size();
        this.rf = rf;
    }


    @Override
    public void emitRow(Row row) throws Exception {
        // generate mapping between the row from the join-like and the desired outputs
        Row newRow = rf.row();
        int index = 0;
        for (SchemaColumn c: outputColumns) {
            String columnName = c.getName();
            String value = null;
            if (index < outputSize) {
                if (index < outputColumnsIndexes.size() ){
                    // Example: with inputs [a, b, c] and index list [2, 0], output position 0
                    // takes c's value and position 1 takes a's.
                    int targetIndex = outputColumnsIndexes.get(index);
                    if (targetIndex < inputSize) {
                        value = row.get(cf.column(inputColumns.get(targetIndex).getName()));
                    }
                }
                else { // no mapped index: read the column by its own name
                    value = row.get(cf.column(columnName));
                }
                // Every output column is written, even when its value is null, so each emitted row
                // carries the full output schema.
                newRow.put(cf.column(columnName), value);
            }
            index ++;
        }
        downstream.emitRow(newRow);

    }

}
