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

    public String getProjectKey() {
        return projectKey;
    }

    public String getId() {
        return id;
    }
}
