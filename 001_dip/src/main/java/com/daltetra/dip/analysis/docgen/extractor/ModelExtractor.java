package com.daltetra.dip.analysis.docgen.extractor;

import com.daltetra.dip.analysis.model.ModelDetailsBase;
import com.jayway.jsonpath.DocumentContext;

/**
 * Gives one value of a model for its generated documentation, from the model's details or from
 * their JSON form (queried with JsonPath).
 */
public interface ModelExtractor<T> {
    T extract(DocumentContext documentContext, ModelDetailsBase model);
}
