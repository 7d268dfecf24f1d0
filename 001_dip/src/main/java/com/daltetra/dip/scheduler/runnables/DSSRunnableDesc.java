package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.autoconfig.ParamDesc;
import com.daltetra.dip.coremodel.DkuComponentMetadata;

import java.util.ArrayList;
import java.util.List;

/** The descriptor of a macro ({@code runnable.json}): its label, params and the kind of result it returns. */
public class DSSRunnableDesc {
    public DkuComponentMetadata meta;
    public List<ParamDesc> params = new ArrayList<>();
    public DSSRunnableResult.ResultType resultType = DSSRunnableResult.ResultType.NONE;
    public String resultLabel;
}
