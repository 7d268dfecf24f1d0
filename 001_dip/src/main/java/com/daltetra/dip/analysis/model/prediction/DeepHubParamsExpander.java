/*
 * Builds the work set for a DeepHub prediction task: one preprocessing set and one modeling set
 * taken straight from the task. expand validates the task first. If the base check fails, it
 * returns a work set that carries only that error.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.ml.DKUMLUtils;
import com.daltetra.dip.analysis.ml.shared.ParamsExpander;
import com.daltetra.dip.analysis.model.ParameterChecks;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.analysis.model.preprocessing.PredictionPreprocessingParams;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeepHubParamsExpander extends ParamsExpander {

    private final PredictionMLTask.DeepHubPredictionMLTask task;
    private final String sessionId;

    public DeepHubParamsExpander(PredictionMLTask.DeepHubPredictionMLTask task, String sessionId) {
        this.task = task;
        this.sessionId = sessionId;
    }

    @Override
    protected List<WorkSet.PreprocessingSet> expandPreprocessing() {
        PredictionPreprocessingParams ppp = task.getPreprocessingParams();
        List<WorkSet.PreprocessingSet> ret = new ArrayList<>();
        ResolvedPredictionPreprocessingParams rppp = new ResolvedPredictionPreprocessingParams();
        rppp.per_feature = (Map) JSON.deepCopy(ppp.per_feature);
        rppp.target_remapping = ppp.target_remapping;

        WorkSet.PreprocessingSet ps = new WorkSet.PreprocessingSet(rppp, "");
        ps.needsTmpFolder = true;
        ret.add(ps);
        return ret;
    }

    public WorkSet expand() throws Exception {
        WorkSet ws = new WorkSet(sessionId);
        ParameterChecks checks = new ParameterChecks();
        try {
            // If this check throws, its message becomes the only error, and the work set comes
            // back with no modeling sets.
            DKUMLUtils.checkPredictionTask(task);
        } catch (Exception e) {
            checks.addError(e.getMessage(), null);
            ws.messages = checks.getMessages();
            return ws;
        }

        // validateParameters adds its findings to checks. The messages are read only at the end,
        // so these findings are included.
        task.modeling.validateParameters(task, checks);
        WorkSet.ModelingSet ms = new WorkSet.ModelingSet(task.modeling);
        addModelingSets(Lists.newArrayList(ms), ws);

        ws.messages = checks.getMessages();
        return ws;

    }
}
