package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.datasets.SchemaDetection;
import com.daltetra.dip.input.formats.FormatExtractor;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.ParamDesc;

/**
 * Describes a file format: its type name and label, its settings (params, of class paramsClass), and
 * how to build its reader (build) and its writer (buildFormatter).
 *
 * @param <E> the reader class
 * @param <P> the settings class
 */
public abstract class FormatMeta<E, P extends FormatParams> {
    public abstract String getType();

    public abstract String getLabel();

    public abstract SchemaDetection.SchemaHandlingType getSchemaHandlingType();

    public abstract ParamDesc[] getParams();

    public abstract Class<? extends FormatParams> paramsClass();

    public abstract FormatExtractor build(AuthCtx authCtx, String projectKey, FormatParams params);

    public abstract OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params);
}
