package com.daltetra.dip.coremodel;

/** A dataset as stored in its project. */
public class SerializedDataset {

    /** How a build treats the object. */
    public enum RebuildBehavior {
        /** rebuilt only when asked for explicitly */
        EXPLICIT,
        /** a rebuild only adds the files that are new */
        APPEND_NEW_FILES
    }
}
