/*
 * Scores a trained prediction model by asking a subclass for performance objects and writing each
 * one to a JSON file with JSON.prettyToFile. Both public entry points do the same three writes in
 * the same order. First comes a new, unfilled PreprocessingReport, then perf.json, then
 * iperf.json, and each object is computed just before it is written. The two private writers share
 * the same JSON output. They differ only in whether ms.fullId resolves the file in the model
 * folder or in the preprocessing folder.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.PreprocessingReport;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractPredictionScorer {

    /**
     * The steps run one after another, so if a compute method throws, files already written stay
     * on disk and the later ones are never written.
     */
    public void scoreRegression(WorkSet.ModelingSet ms, List<String> perActionChecks) throws Exception {
        writePreprocessingFile(ms, "preprocessing_report.json", new PreprocessingReport());
        writeModelFile(ms, "perf.json", computeRegressionModelPerf(ms, perActionChecks));
        writeModelFile(ms, "iperf.json", computeRegressionModelIntrinsicPerf(ms));
    }

    public void scoreClassification(WorkSet.ModelingSet ms, List<String> perActionChecks) throws Exception {
        writePreprocessingFile(ms, "preprocessing_report.json", new PreprocessingReport());
        writeModelFile(ms, "perf.json", computeBinaryClassificationModelPerf(ms, perActionChecks));
        writeModelFile(ms, "iperf.json", computeClassificationModelIntrinsicPerf(ms));
    }

    public abstract RegressionModelPerf computeRegressionModelPerf(WorkSet.ModelingSet ms, List<String> perActionChecks) throws Exception;

    public abstract RegressionModelIntrinsicPerf computeRegressionModelIntrinsicPerf(WorkSet.ModelingSet ms) throws Exception;

    public abstract BinaryClassificationModelPerf computeBinaryClassificationModelPerf(WorkSet.ModelingSet ms, List<String> perActionChecks) throws Exception;

    public abstract ClassificationModelIntrinsicPerf computeClassificationModelIntrinsicPerf(WorkSet.ModelingSet ms) throws Exception;

    private void writeModelFile(WorkSet.ModelingSet ms, String name, Object val) throws IOException {
        File f = ms.fullId.getModelFile(name);
        JSON.prettyToFile(val, f);
    }

    private void writePreprocessingFile(WorkSet.ModelingSet ms, String name, Object val) throws IOException {
        File f = ms.fullId.getPreprocessingFile(name);
        JSON.prettyToFile(val, f);
    }

    private static Logger logger = Logger.getLogger("dku.analysis.prediction"); //$NON-NLS-1$
}
