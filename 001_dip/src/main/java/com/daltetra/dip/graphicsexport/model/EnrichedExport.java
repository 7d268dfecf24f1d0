package com.daltetra.dip.graphicsexport.model;

/** An export checked and completed with what the browser needs: the instance's root URL and the sandboxing choice. */
public class EnrichedExport {
    public final BaseExport export;
    public final String rootUrl;
    public final boolean browserSandBoxing;

    public EnrichedExport(BaseExport export, String rootUrl, boolean browserSandBoxing) {
        this.export = export;
        this.rootUrl = rootUrl;
        this.browserSandBoxing = browserSandBoxing;
    }
}
