package com.daltetra.dip.graphicsexport.model;

/**
 * A finished export, known by its id.
 */
public class ExportResult {
    public String exportId;
}
