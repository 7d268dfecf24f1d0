package com.daltetra.dip.labeling;

import com.daltetra.dip.utils.JSON;

/**
 * A labeling task of a project.
 */
public class LabelingTask {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public LabelingTaskType type;
    /** The dataset holding the items to label (and the images' metadata), by name or "projectKey.name". */
    public String metadataDatasetRef;

    public enum LabelingTaskType {
        IMAGE_CLASSIFICATION, OBJECT_DETECTION, TEXT_LABELING
    }

    public String getProjectKey() {
        return projectKey;
    }

    public String getId() {
        return id;
    }
}
