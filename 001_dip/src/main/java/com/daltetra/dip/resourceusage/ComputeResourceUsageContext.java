package com.daltetra.dip.resourceusage;

/** What compute resource usage is accounted to: a kind of work, within a project. */
public class ComputeResourceUsageContext {
    public enum ContextType {
        DOC_MODEL
    }

    public ContextType type;
    public String projectKey;

    /** Usage of a document model (document extraction) for the project. */
    public static ComputeResourceUsageContext forDocModel(String projectKey) {
        ComputeResourceUsageContext ret = new ComputeResourceUsageContext();
        ret.type = ContextType.DOC_MODEL;
        ret.projectKey = projectKey;
        return ret;
    }
}
