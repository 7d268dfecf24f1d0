package com.daltetra.dip.shaker.server;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.datalayer.SingleInputSingleOutputRowProcessor;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.shaker.model.ScriptStep;
import com.daltetra.dip.shaker.model.SerializedShakerScript;
import com.daltetra.dip.shaker.model.StepParams;
import com.daltetra.dip.shaker.processors.ProcessorMeta;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;

import org.springframework.stereotype.Service;

/** Runs a shaker script over a stream of rows. */
@Service
public class ShakerStreamService {
    /**
     * The input of a pipeline that runs the script's steps, in order, on each row and sends the result to
     * output. Ending the input (lastRowEmitted) ends each step in turn, so that the rows a step holds back
     * reach output; output itself is left for the caller to end. An unknown step type: IllegalArgumentException.
     */
    public ProcessorOutput getProcessorOutput(AuthCtx authCtx, String projectKey, SerializedShakerScript script, ProcessorOutput output,
            ColumnFactory cf, RowFactory rf) throws Exception {
        ProcessorOutput next = new StepInput(null, output);
        for (ScriptStep step : Lists.reverse(script.steps)) {
            @SuppressWarnings("unchecked")
            ProcessorMeta<?, StepParams> meta = (ProcessorMeta<?, StepParams>) ScriptStep.getMeta(step.type);
            SingleInputSingleOutputRowProcessor p = (SingleInputSingleOutputRowProcessor) meta.build(JSON.parse(step.params, meta.stepParamClass()));
            p.setFactories(cf, rf);
            p.setProcessorOutput(next);
            p.init();
            next = new StepInput(p, next);
        }
        return next;
    }

    /** Feeds a step; with no step, passes the rows on to the caller's output and leaves its end to the caller. */
    private record StepInput(SingleInputSingleOutputRowProcessor step, ProcessorOutput next) implements ProcessorOutput {
        @Override
        public void emitRow(Row row) throws Exception {
            if (step == null) next.emitRow(row); else step.processRow(row);
        }

        @Override
        public void lastRowEmitted() throws Exception {
            if (step != null) step.postProcess();
        }

        @Override
        public void cancel() throws Exception {
            next.cancel();
        }

        @Override
        public void setMaxMemoryUsed(long size) {
            next.setMaxMemoryUsed(size);
        }
    }
}
