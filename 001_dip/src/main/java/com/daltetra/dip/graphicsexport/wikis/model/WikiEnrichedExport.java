package com.daltetra.dip.graphicsexport.wikis.model;

import com.daltetra.dip.graphicsexport.model.EnrichedExport;

import java.util.List;

/** A checked wiki export: the article trees to print, and the wiki's home page URL. */
public class WikiEnrichedExport extends EnrichedExport {
    public final List<WikiExportTarget> articles;
    public final String wikiHomeURL;
    public final boolean fullWikiExport;

    public WikiEnrichedExport(WikiExport export, List<WikiExportTarget> articles, String rootUrl, String wikiHomeURL, boolean browserSandBoxing, boolean fullWikiExport) {
        super(export, rootUrl, browserSandBoxing);
        this.articles = articles;
        this.wikiHomeURL = wikiHomeURL;
        this.fullWikiExport = fullWikiExport;
    }
}
