/*
 * Plain data descriptor for a plugin-provided format: what it can do (dataset format, read, write,
 * schema extraction), its MIME type, export options and parameter definitions, extended per
 * implementation language.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.coremodel.DkuComponentMetadata;
import com.daltetra.dip.export.ExportOption;
import com.daltetra.dip.files.MimeTypeUtils;
import com.daltetra.dip.utils.JSON;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomFormatDesc  {
    /**
     * The FileTransient annotation marks id to be skipped when this object is written to or read
     * from a file.
     */
    @JSON.FileTransient
    public String id;
    public DkuComponentMetadata meta;
    public boolean canBeDatasetFormat;
    public boolean canRead, canWrite, canExtractSchema;

    public MimeTypeUtils.MimeType mime;    

    public List<ExportOption> exportOptions;
    /**
     * Starts as an empty list rather than null; CustomJavaFormatMeta nests this list under its
     * config parameter.
     */
    public List<ParamDesc> params = new ArrayList<>();
    public String paramsTemplate;
    public String paramsModule;
    public String paramsPythonSetup;
}
