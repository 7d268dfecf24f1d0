/*
 * Reshapes wide rows into long form. init registers the id input columns and two output columns
 * named variable and value, and it must run before processRow, which copies those id columns into
 * every output row. processRow emits one row for each other column, and postProcess signals the
 * end of output before dropping every column except id, variable and value from the column
 * factory.
 */
package com.daltetra.dip.shaker.processors.reshaping;

import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Processor;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.SingleInputSingleOutputRowProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Turns each input row into one output row per non-id column, leaving out empty values unless
 * includeMissingValues is set. With id column "id", the row id=1,a=x,b=y gives (1,"a",x) and (1,"b",y).
 */
public class Melt extends SingleInputSingleOutputRowProcessor {
    String[] idColumns;
    boolean includeMissingValues;
    Column variableColumn;
    Column valueColumn;

    public Melt(String[] idColumns, boolean includeMissingValues) {
        this.idColumns = idColumns;
        this.includeMissingValues = includeMissingValues;
        for (String c : idColumns) {
            // Field initializers such as idColNames run before this constructor body, so the set
            // already exists here even though it is declared further down; repeated id names
            // collapse to one entry.
            idColNames.add(c);
        }
    }

    Set<String> idColNames = new HashSet<String>();
    List<Column> idCDs = new ArrayList<Column>();

    @Override
    public void init(){
         for (String col : idColumns){
             idCDs.add(getCf().column(col, Processor.ProcessorRole.INPUT_COLUMN));
         }

         variableColumn = getCf().column("variable", Processor.ProcessorRole.OUTPUT_COLUMN);
         valueColumn = getCf().column("value", Processor.ProcessorRole.OUTPUT_COLUMN);
    }

    @Override
    public void processRow(Row row) throws Exception {
         for (Column c : getCf().columns()) {
            // The two output columns are skipped so they are not melted into themselves, and id
            // columns are skipped because they are copied into each output row instead.
            if (c.getName().equals("variable") || c.getName().equals("value") || idColNames.contains(c.getName())) {
                continue;
            }
            // With includeMissingValues false, an empty cell produces no output row, so a row
            // whose non-id cells are all empty emits nothing.
            if (!includeMissingValues && row.empty(c)) {
                continue;
            }
            Row orow = getRf().row();
            // Each output row repeats the input row's id values in idColumns order, next to one
            // variable/value pair.
            for (Column idC : idCDs) {
                orow.put(idC, row.get(idC));
            }

            orow.put(variableColumn, c.getName());
            orow.put(valueColumn, row.get(c));

            getProcessorOutput().emitRow(orow);
        }
    }

    @Override
    public void postProcess() throws Exception {
        getProcessorOutput().lastRowEmitted();
        // After the last row, only id, variable and value stay in the column factory, so the
        // melted columns leave the output schema.
        for (Column c : getCf().columns()) {
            if (c.getName().equals("variable") || c.getName().equals("value") || idColNames.contains(c.getName())) {
                continue;
            }
            getCf().deleteColumn(c.getName());
        }
    }
}
