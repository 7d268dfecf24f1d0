package com.daltetra.dip.input;

import com.daltetra.dip.coremodel.InfoMessage;

/** The "test" of a dataset's settings: can its data be reached, and is a new name safe. */
public interface DatasetTestHandler {
    InfoMessage.InfoMessages checkManagedDatasetNameSafety(String newDatasetName);
}
