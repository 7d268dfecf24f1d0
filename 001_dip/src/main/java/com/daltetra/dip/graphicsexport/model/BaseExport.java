package com.daltetra.dip.graphicsexport.model;

import java.util.Objects;

/** What to export from a project, and in which format; two equal exports are the same export. */
public class BaseExport {
    public String projectKey;
    public ExportFormat exportFormat;

    public BaseExport(String projectKey, ExportFormat exportFormat) {
        this.projectKey = projectKey;
        this.exportFormat = exportFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseExport that = (BaseExport) o;
        return Objects.equals(projectKey, that.projectKey) && Objects.equals(exportFormat, that.exportFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(projectKey, exportFormat);
    }
}
