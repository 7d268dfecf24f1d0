package com.daltetra.dip.graphicsexport.model;

/** A finished export: its id and the file it produced. */
public class ExportResult {
    public String exportId;
    public String fileName;
}
