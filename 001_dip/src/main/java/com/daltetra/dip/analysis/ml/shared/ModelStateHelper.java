package com.daltetra.dip.analysis.ml.shared;

import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;

/** Reads and moves the state of a model in its {@code train_info.json}. */
public class ModelStateHelper {

    public static ModelTrainInfo read(FullModelId fmi) throws IOException {
        File f = fmi.getModelFile("train_info.json");
        return f.isFile() ? JSON.parseFile(f, ModelTrainInfo.class) : new ModelTrainInfo();
    }

    /** Sets the state (with its start or end time) and the failure, and writes train_info.json back. */
    public static synchronized void setState(FullModelId fmi, ModelTrainInfo.State state, String failure) throws IOException {
        ModelTrainInfo mti = read(fmi);
        mti.state = state;
        if (state == ModelTrainInfo.State.RUNNING) {
            mti.startTime = System.currentTimeMillis();
        } else if (state != ModelTrainInfo.State.PENDING) {
            mti.endTime = System.currentTimeMillis();
        }
        mti.failure = failure;
        JSON.prettyToFile(mti, fmi.getModelFile("train_info.json"));
    }

    /** Every model of the set that is neither done nor aborted becomes failed, with the exception's message. */
    public static void markAllNotDoneAsFailed(WorkSet.PreprocessingSet pps, Exception e) {
        for (WorkSet.ModelingSet ms : pps.modelingSets) {
            if (ms.fullId == null) {
                continue;
            }
            try {
                ModelTrainInfo.State state = read(ms.fullId).state;
                if (state != ModelTrainInfo.State.DONE && state != ModelTrainInfo.State.ABORTED) {
                    setState(ms.fullId, ModelTrainInfo.State.FAILED, String.valueOf(e.getMessage()));
                }
            } catch (IOException ioe) {
                logger.error("Could not mark model " + ms.fullId + " as failed", ioe);
            }
        }
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.analysis.ml");
}
