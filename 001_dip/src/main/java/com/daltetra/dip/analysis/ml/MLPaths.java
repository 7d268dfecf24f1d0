package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.ApplicationConfigurator;

import java.io.File;

/**
 * Folders of an ML task in the data folder, laid out as {@link FullModelId} lays out its models:
 * {@code analysis-data/<project>/<analysis>/<mltask>/} holds {@code sessions/<session>/} (one folder
 * per preprocessing set, one sub-folder per model) and {@code splits/<split instance id>/}.
 */
public class MLPaths {

    public static File mlTaskFolder(MLTaskLoc loc) {
        return new File(ApplicationConfigurator.getBaseFolderF(), String.join(File.separator, "analysis-data", loc.projectKey, loc.analysisId, loc.mlTaskId));
    }

    public static File sessionFolder(MLTaskLoc loc, String sessionId) {
        return new File(new File(mlTaskFolder(loc), "sessions"), sessionId);
    }

    public static File splitFolder(MLTaskLoc loc, String splitInstanceId) {
        return new File(new File(mlTaskFolder(loc), "splits"), splitInstanceId);
    }
}
