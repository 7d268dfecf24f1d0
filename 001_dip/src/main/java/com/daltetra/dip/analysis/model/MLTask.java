package com.daltetra.dip.analysis.model;

import com.daltetra.dip.analysis.model.core.ResolvedCoreParams;
import com.daltetra.dip.analysis.model.preprocessing.PreprocessingParams;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Settings of an ML task of an analysis. Subclasses hold the preprocessing and modeling fields of
 * their kind; a field name must not repeat along the hierarchy.
 */
public abstract class MLTask {
    public enum MLTaskType {
        PREDICTION,
        CLUSTERING
    }

    /** The engine that trains the models. */
    public enum BackendType {
        PY_MEMORY,
        MLLIB,
        KERAS,
        DEEP_HUB,
        VERTICA
    }

    public MLTaskType taskType;
    public BackendType backendType = BackendType.PY_MEMORY;
    public CodeEnvSelection envSelection;
    public ContainerExecSelection containerSelection;
    public JsonObject diagnosticsSettings;

    public abstract PreprocessingParams getPreprocessingParams();

    /** The core settings a training session of this task starts from. */
    public abstract ResolvedCoreParams buildResolvedCoreParams(String projectKey) throws IOException;
}
