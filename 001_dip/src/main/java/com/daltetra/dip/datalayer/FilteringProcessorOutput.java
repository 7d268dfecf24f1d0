package com.daltetra.dip.datalayer;

/**
 * A ProcessorOutput that sits before a downstream one: subclasses decide in emitRow what goes down;
 * the end of the stream, cancellation and the memory limit are passed on as they come.
 */
public abstract class FilteringProcessorOutput implements ProcessorOutput {
    protected final ProcessorOutput downstream;

    protected FilteringProcessorOutput(ProcessorOutput downstream) {
        this.downstream = downstream;
    }

    @Override
    public void lastRowEmitted() throws Exception {
        downstream.lastRowEmitted();
    }

    @Override
    public void cancel() throws Exception {
        downstream.cancel();
    }

    @Override
    public void setMaxMemoryUsed(long size) {
        downstream.setMaxMemoryUsed(size);
    }
}
