package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;

/**
 * The opened inputs and outputs a runner works on once initialized.
 */
public abstract class AbstractInitializedRunner {
    /** An input: its rows, read through the columns of cf, with its schema. */
    public static class Input {
        public ColumnFactory cf;
        public Schema schema;
        public Iterable<Row> rows;
    }

    /** An output: the schema it is written with and where rows go. */
    public static class Output {
        public ColumnFactory cf;
        public Schema schema;
        public ProcessorOutput output;
    }
}
