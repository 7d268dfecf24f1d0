package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.utils.JSON;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Identifies one trained model, and gives its folder in the data folder.
 * <ul>
 * <li>a model of an analysis: {@code A-<project>-<analysis>-<mltask>-<session>-<preprocessing>-<model>},
 * in {@code analysis-data/<project>/<analysis>/<mltask>/sessions/<session>/<preprocessing>/<model>};
 * its preprocessing files are one level up.</li>
 * <li>a version of a saved model: {@code S-<project>-<savedModel>-<version>}, in
 * {@code saved_models/<project>/<savedModel>/versions/<version>}, preprocessing files included.</li>
 * <li>the model of one partition of a partitioned saved model:
 * {@code S-<project>-<savedModel>-<version>-part-<partition>}, in {@code pparts/<partition>} of that
 * version's folder.</li>
 * </ul>
 */
public class FullModelId {
    private static final String PARTITION_MARK = "part";

    private final boolean savedModel;
    private final String projectKey;
    private String savedModelId;
    private String versionId;
    private String partitionName;
    private String analysisId;
    private String mlTaskId;
    private String sessionId;
    private String preprocessingId;
    private String modelId;

    private FullModelId(boolean savedModel, String projectKey) {
        this.savedModel = savedModel;
        this.projectKey = projectKey;
    }

    public static FullModelId forSavedModelVersion(String projectKey, String savedModelId, String versionId) {
        FullModelId ret = new FullModelId(true, projectKey);
        ret.savedModelId = savedModelId;
        ret.versionId = versionId;
        return ret;
    }

    public static FullModelId forAnalysisModel(String projectKey, String analysisId, String mlTaskId, String sessionId, String preprocessingId, String modelId) {
        FullModelId ret = new FullModelId(false, projectKey);
        ret.analysisId = analysisId;
        ret.mlTaskId = mlTaskId;
        ret.sessionId = sessionId;
        ret.preprocessingId = preprocessingId;
        ret.modelId = modelId;
        return ret;
    }

    /** The id back from its {@link #toString()} form. */
    public static FullModelId parse(String id) {
        String[] p = id.split("-", 6);
        if (p.length >= 4 && "S".equals(p[0])) {
            FullModelId ret = forSavedModelVersion(p[1], p[2], p[3]);
            if (p.length == 6 && PARTITION_MARK.equals(p[4])) {
                ret.partitionName = p[5];
            } else if (p.length != 4) {
                throw new IllegalArgumentException("Invalid model id: " + id);
            }
            return ret;
        }
        p = id.split("-");
        if (p.length == 7 && "A".equals(p[0])) {
            return forAnalysisModel(p[1], p[2], p[3], p[4], p[5], p[6]);
        }
        throw new IllegalArgumentException("Invalid model id: " + id);
    }

    public String getProjectKey() {
        return projectKey;
    }

    /** The saved model's id; null for a model of an analysis. */
    public String getSavedModelID() {
        return savedModelId;
    }

    /** The saved model version; null for a model of an analysis. */
    public String getSavedModelVersionID() {
        return versionId;
    }

    public boolean isModelPartition() {
        return partitionName != null;
    }

    /** The model of one partition of this (partitioned) saved model, in the given version. */
    public FullModelId getSMModelPartition(String partition, String version) {
        FullModelId ret = forSavedModelVersion(projectKey, savedModelId, version);
        ret.partitionName = partition;
        return ret;
    }

    /**
     * The partitions of this partitioned saved model version with the version their model is in,
     * from {@code parts.json} of its folder ({@code {"<partition>": "<version>"}}); empty when absent.
     */
    public Map<String, String> getPartitionToVersion() throws IOException {
        File f = getModelFile("parts.json");
        if (!f.isFile()) {
            return new LinkedHashMap<>();
        }
        return JSON.parseFile(f, new TypeToken<LinkedHashMap<String, String>>() {});
    }

    public File getModelFolder() {
        if (savedModel) {
            File version = new File(ApplicationConfigurator.getBaseFolderF(), String.join(File.separator, "saved_models", projectKey, savedModelId, "versions", versionId));
            return partitionName == null ? version : new File(version, "pparts" + File.separator + partitionName);
        }
        return new File(getPreprocessingFolder(), modelId);
    }

    public File getPreprocessingFolder() {
        if (savedModel) {
            return getModelFolder();
        }
        return new File(ApplicationConfigurator.getBaseFolderF(), String.join(File.separator, "analysis-data", projectKey, analysisId, mlTaskId, "sessions", sessionId, preprocessingId));
    }

    public File getModelFile(String name) {
        return new File(getModelFolder(), name);
    }

    public File getPreprocessingFile(String name) {
        return new File(getPreprocessingFolder(), name);
    }

    @Override
    public String toString() {
        if (savedModel) {
            String base = String.join("-", "S", projectKey, savedModelId, versionId);
            return partitionName == null ? base : base + "-" + PARTITION_MARK + "-" + partitionName;
        }
        return String.join("-", "A", projectKey, analysisId, mlTaskId, sessionId, preprocessingId, modelId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FullModelId && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return Objects.hash(toString());
    }
}
