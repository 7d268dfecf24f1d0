package com.daltetra.dip.graphicsexport.wikis.model;

import com.daltetra.dip.graphicsexport.model.BaseExport;
import com.daltetra.dip.graphicsexport.model.ExportFormat;

import java.util.List;
import java.util.Objects;

/** A wiki export: the chosen articles (none: the whole wiki), with or without their children. */
public class WikiExport extends BaseExport {
    public List<String> articleIds;
    public boolean exportChildren;

    public WikiExport(String projectKey, ExportFormat exportFormat, List<String> articleIds, boolean exportChildren) {
        super(projectKey, exportFormat);
        this.articleIds = articleIds;
        this.exportChildren = exportChildren;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(articleIds, ((WikiExport) o).articleIds) && exportChildren == ((WikiExport) o).exportChildren;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), articleIds, exportChildren);
    }
}
