package com.daltetra.dip.analysis.ml.shared;

import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.utils.JSON;

import java.util.List;

/** Turns the settings of a task into the work of a session: preprocessing sets and their models. */
public abstract class ParamsExpander {

    protected abstract List<WorkSet.PreprocessingSet> expandPreprocessing() throws Exception;

    /**
     * Adds the preprocessing sets of this task to the work set, each with the given models; the
     * second and later sets get copies of them.
     */
    protected void addModelingSets(List<WorkSet.ModelingSet> modelingSets, WorkSet ws) throws Exception {
        List<WorkSet.PreprocessingSet> preprocessingSets = expandPreprocessing();
        for (int i = 0; i < preprocessingSets.size(); i++) {
            WorkSet.PreprocessingSet pps = preprocessingSets.get(i);
            for (WorkSet.ModelingSet ms : modelingSets) {
                pps.modelingSets.add(i == 0 ? ms : new WorkSet.ModelingSet(JSON.deepCopy(ms.modeling)));
            }
            ws.preprocessingSets.add(pps);
        }
    }
}
