/*
 * Describes one kind of runnable: its type, label and parameter descriptions, a factory that
 * builds a DSSRunnable from an auth context, project key and JSON config, and a flag for
 * out-of-core execution.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.custom.IPluginifiedMeta;
import com.daltetra.dip.security.AuthCtx;
import com.google.gson.JsonObject;

import java.util.List;

public interface DSSRunnableMeta extends IPluginifiedMeta {
    String getType();
    String getLabel();

    DSSRunnable buildRunnable(AuthCtx authCtx, String projectKey, JsonObject config);

    /**
     * Whether this runnable runs outside of the appserver.
     */
    boolean runOutOfCore();

    List<ParamDesc> getParams();

    /**
     * Narrows the inherited loaded descriptor to a LoadedRunnable.
     */
    @Override
    LoadedRunnable<? extends DSSRunnableDesc> getLoadedDesc();
}
