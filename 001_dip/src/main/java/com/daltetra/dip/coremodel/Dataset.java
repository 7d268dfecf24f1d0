package com.daltetra.dip.coremodel;

import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.utils.JSON;

/**
 * A dataset of a project, over its stored model. {@link #fromSerialized} works on a copy, so
 * changes reach the model only when it is saved back; {@link #fromSerializedUnsafe} shares it.
 */
public class Dataset implements Partitionable {
    private final SerializedDataset model;

    private Dataset(SerializedDataset model) {
        this.model = model;
    }

    public static Dataset fromSerialized(SerializedDataset sd) {
        SerializedDataset copy = JSON.deepCopy(sd);
        copy.projectKey = sd.projectKey;
        copy.name = sd.name;
        return new Dataset(copy);
    }

    public static Dataset fromSerializedUnsafe(SerializedDataset sd) {
        return new Dataset(sd);
    }

    public SerializedDataset getModel() {
        return model;
    }

    public String getProjectKey() {
        return model.projectKey;
    }

    public String getName() {
        return model.name;
    }

    public String getFullName() {
        return model.projectKey + "." + model.name;
    }

    public String getType() {
        return model.type;
    }

    /** A copy of the model, with its project key and name. */
    public SerializedDataset serialize() {
        SerializedDataset copy = JSON.deepCopy(model);
        copy.projectKey = model.projectKey;
        copy.name = model.name;
        return copy;
    }

    public <T> T getParamsAs(Class<T> clazz) {
        return JSON.parse(model.params, clazz);
    }

    public String getFormatType() {
        return model.formatType;
    }

    public <T> T getFormatParamsAs(Class<T> clazz) {
        return JSON.parse(model.formatParams, clazz);
    }

    public SerializedDataset.FlowOptions getFlowOptions() {
        return model.flowOptions;
    }

    public Schema getSchema() {
        return model.schema;
    }

    public void setSchema(Schema schema) {
        model.schema = schema;
    }

    public PartitioningScheme getPartitioningSchema() {
        return model.partitioning;
    }
}
