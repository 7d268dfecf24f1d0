package com.daltetra.dip.coremodel;

import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

/** A dataset as stored in its project ({@code config/projects/<KEY>/datasets/<name>.json}). */
public class SerializedDataset {
    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String name;
    public String type;
    /** Format of file-based datasets ("csv", ...) and its settings */
    public String formatType;
    public JsonObject formatParams = new JsonObject();
    public Schema schema = new Schema();
    public PartitioningScheme partitioning = new PartitioningScheme();
    public FlowOptions flowOptions = new FlowOptions();
    /** The Hive metastore database the dataset is synchronised to, null when it is not */
    public String metastoreDatabase;
    /** The settings of the dataset's type, e.g. for file-based datasets {@code path} and {@code filesSelectionRules} */
    public JsonObject params = new JsonObject();

    /** What a build does with the dataset. */
    public static class FlowOptions {
        public RebuildBehavior rebuildBehavior = RebuildBehavior.NORMAL;
        public CrossProjectBuildBehaviour crossProjectBuildBehavior = CrossProjectBuildBehaviour.DEFAULT;
        public boolean virtualizable;
    }

    /** Whether a build that starts in another project goes on through this object. */
    public enum CrossProjectBuildBehaviour {
        /** as the build asks */
        DEFAULT,
        /** a build from another project stops here */
        STOP
    }

    /** How a build treats the object. */
    public enum RebuildBehavior {
        /** rebuilt when out of date */
        NORMAL,
        /** rebuilt only when asked for explicitly */
        EXPLICIT,
        /** a rebuild only adds the files that are new */
        APPEND_NEW_FILES
    }
}
