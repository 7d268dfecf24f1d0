package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;

/** Describes a file format: its type name and how to build its writer. */
public abstract class FormatMeta<E, P extends FormatParams> {
    public abstract String getType();

    public abstract OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params);
}
