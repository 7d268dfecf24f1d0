/*
 * Holds the owner plug-in id, the macro's id, its folder path and its parsed descriptor, and
 * derives from them the Python file's path and a type string. This type starts with "pyrunnable_",
 * unlike the "java-runnable_" type the Java macro meta builds from the same fields.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.custom.LoadedPluginComponent;

import java.io.File;
import java.io.Serializable;

/** A macro declared by a plug-in ({@code <folder>/runnable.json}), with its descriptor. */
public class LoadedRunnable<D extends DSSRunnableDesc> implements LoadedPluginComponent, Serializable {
    /**
     * Serialization of the object also covers the descriptor, so it only succeeds when the
     * descriptor class is serializable.
     */
    private static final long serialVersionUID = 1L;

    public final String ownerPluginId;
    public final String id;
    public final String folder;
    public final D desc;

    public LoadedRunnable(String ownerPluginId, String id, String folder, D desc) {
        this.ownerPluginId = ownerPluginId;
        this.id = id;
        this.folder = folder;
        this.desc = desc;
    }

    /** The Python code of the macro. */
    public String getPythonSetupFileName() {
        // Only builds the path: folder "x/export" gives "x/export/runnable.py", whether or not the
        // file exists.
        return new File(folder, "runnable.py").getPath();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getOwnerPluginId() {
        return ownerPluginId;
    }

    @Override
    public String getType() {
        // Plug-in "geo" with id "export" gives "pyrunnable_geo_export".
        return "pyrunnable_" + ownerPluginId + "_" + id;
    }
}
