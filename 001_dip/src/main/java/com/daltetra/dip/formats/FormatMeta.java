package com.daltetra.dip.formats;

import com.daltetra.dip.coremodel.FormatParams;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;

/**
 * A file format type.
 *
 * @param <E> the format's reader
 * @param <P> the format's settings
 */
public abstract class FormatMeta<E, P extends FormatParams> {
    /** The format's type name, its key in {@link FormatFactory} */
    public abstract String getType();

    public abstract OutputFormatter buildFormatter(AuthCtx authCtx, String projectKey, FormatParams params);
}
