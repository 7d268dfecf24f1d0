/*
 * Builds the sample for a clustering task by pushing the selected rows of a dataset through a
 * serialized preparation script and writing the prepared rows to one full-set file in the target
 * folder. compute returns a split descriptor in csv1 format that holds that file's name, the
 * number of rows written, the sampling params and the output schema given at construction. The
 * stream service is injected by the autowire call in the constructor, so it is set before compute
 * can run. Only the full-set fields of the descriptor are filled here.
 */
package com.daltetra.dip.analysis.ml.clustering.extract;

import com.daltetra.dip.analysis.ml.prediction.split.ForcedSplitGenerator;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.prediction.split.SplitUtils;
import com.daltetra.dip.analysis.model.clustering.ClusteringMLTask;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.UniversalSingleThreadPusher;
import com.daltetra.dip.input.utils.CountingProcessorOutput;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.shaker.model.SerializedShakerScript;
import com.daltetra.dip.shaker.server.ShakerStreamService;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;

public class ForcedSampleExtractor implements ForcedSplitGenerator {
    @Autowired
    private ShakerStreamService shakerStreamService;

    private final AuthCtx authCtx;

    private Dataset dataset;
    private ClusteringMLTask.ClusterSampling params;
    private File targetFolder;
    private SerializedShakerScript script;
    private Schema preparationOutputSchema;

    public ForcedSampleExtractor(AuthCtx authCtx, Dataset dataset, ClusteringMLTask.ClusterSampling params, SerializedShakerScript script, Schema preparationOutputSchema, File targetFolder) {
        // The injected stream service is filled here; without this call compute would use a null
        // service.
        SpringUtils.getInstance().autowire(this);
        this.authCtx = authCtx;
        this.preparationOutputSchema = preparationOutputSchema;
        this.dataset = dataset;
        this.params = params;
        this.script = script;
        this.targetFolder = targetFolder;
    }

    @Override
    public SplitDesc compute() throws Exception {
        SplitDesc newDesc = new SplitDesc();
        newDesc.format = "csv1";
        newDesc.generationDate = System.currentTimeMillis();
        newDesc.cparams = params;
        newDesc.schema = preparationOutputSchema;

        ColumnFactory cf = new StreamColumnFactory();
        RowFactory rf = new StreamRowFactory();

        File fullPath = SplitUtils.getSavedModelFullSetFile(targetFolder);
        CountingProcessorOutput fullWriter = SplitUtils.getWriterToSingleFile(fullPath, newDesc.schema, cf);
        // The chain runs from the pusher through the preparation script and ends at the counting
        // writer, which writes the file.
        ProcessorOutput fullPipeline = shakerStreamService.getProcessorOutput(authCtx, dataset.getProjectKey(), script, fullWriter, cf, rf);
        UniversalSingleThreadPusher ustp = new UniversalSingleThreadPusher(authCtx, dataset, fullPipeline, cf, rf);
        // Only rows picked by the sampling selection are read, so the full-set count is the sample
        // size, not the dataset size.
        ustp.setDatasetSelection(params.selection);
        try {
            ustp.push();
        } catch (Exception e) {
            // Closes the full-set file and drops what was partly written.
            fullWriter.cancel();
            fullPath.delete();
            throw e;
        }
        // End of data is signalled only after a successful push, and the count below is read after
        // it.
        fullWriter.lastRowEmitted();

        // Only the file name is kept, so readers must resolve it against the target folder.
        newDesc.fullPath = fullPath.getName();
        newDesc.fullRows = fullWriter.getCount();

        return newDesc;
    }
}
