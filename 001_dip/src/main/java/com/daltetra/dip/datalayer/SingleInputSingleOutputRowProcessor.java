package com.daltetra.dip.datalayer;

/**
 * A processor that reads one stream of rows and writes one: it is given its factories and its
 * output, then init, processRow for each row, and postProcess at the end, which must end the
 * output (lastRowEmitted).
 */
public abstract class SingleInputSingleOutputRowProcessor {
    private ColumnFactory cf;
    private RowFactory rf;
    private ProcessorOutput processorOutput;

    public void setFactories(ColumnFactory cf, RowFactory rf) {
        this.cf = cf;
        this.rf = rf;
    }

    public void setProcessorOutput(ProcessorOutput processorOutput) {
        this.processorOutput = processorOutput;
    }

    public ColumnFactory getCf() {
        return cf;
    }

    public RowFactory getRf() {
        return rf;
    }

    public ProcessorOutput getProcessorOutput() {
        return processorOutput;
    }

    public void init() throws Exception {
    }

    public abstract void processRow(Row row) throws Exception;

    public abstract void postProcess() throws Exception;
}
