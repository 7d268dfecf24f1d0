package com.daltetra.dip.datasets;

import com.daltetra.dip.input.DatasetTestHandler;

import java.io.IOException;

/** Reads and tests the data of one dataset, for its type. */
public interface DatasetHandler {
    /** What a dataset type is: its name and the class of its settings. */
    class DatasetMeta<H extends DatasetHandler, C> {
        public final String type;
        public final Class<C> paramsClass;

        public DatasetMeta(String type, Class<C> paramsClass) {
            this.type = type;
            this.paramsClass = paramsClass;
        }
    }

    DatasetMeta<?, ?> getMeta();

    DatasetTestHandler buildTestHandler() throws IOException;
}
