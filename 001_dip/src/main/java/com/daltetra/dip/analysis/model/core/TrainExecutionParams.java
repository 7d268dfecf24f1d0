package com.daltetra.dip.analysis.model.core;

import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.containers.exec.ContainerExecSelection;

import java.io.IOException;

/** Where a training runs: the code env and the container. */
public class TrainExecutionParams {
    public ContainerExecSelection containerSelection;
    public CodeEnvSelection envSelection;
    /** The env named explicitly; null when the task inherits the project's env. */
    public String envName;

    /** The task's env and container selections; the env name only when the task names one. */
    public static TrainExecutionParams fromMLTask(MLTask task, String projectKey) throws IOException {
        TrainExecutionParams ret = new TrainExecutionParams();
        ret.containerSelection = task.containerSelection;
        ret.envSelection = task.envSelection;
        if (task.envSelection != null && task.envSelection.envMode == CodeEnvSelection.EnvMode.EXPLICIT_ENV) {
            ret.envName = task.envSelection.envName;
        }
        return ret;
    }
}
