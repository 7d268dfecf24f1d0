package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.datasets.DatasetCodes;

/** Rules shared by the file-based datasets. */
public class FSDatasetUtils {
    private FSDatasetUtils() {
    }

    /** A managed dataset's name becomes a folder name: warns about characters other than letters, digits, '_' and '-'. */
    public static InfoMessage.InfoMessages checkDatasetName(String name) {
        InfoMessage.InfoMessages ret = new InfoMessage.InfoMessages();
        if (!name.matches("[A-Za-z0-9_-]+")) {
            ret.withWarning(DatasetCodes.WARN_DATASET_NAME_UNSAFE_FOR_FILES,
                    "Dataset name '" + name + "' has characters that may not be allowed in file names");
        }
        return ret;
    }
}
