package com.daltetra.dip.datalayer.utils;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.recipes.common.EngineParams;
import com.daltetra.dip.security.AuthCtx;

/**
 * Engine settings of new recipes.
 */
public class RecipeCreationUtils {
    public static final String HIVE_CLI = "HIVECLI_LOCAL";
    public static final String HIVESERVER2 = "HIVESERVER2";

    private RecipeCreationUtils() {
    }

    /** The defaults of every engine: Hive through its local command line, no lower-casing. */
    public static void setupAllEnginesCreationParams(AuthCtx authCtx, String projectKey, EngineParams engineParams) {
        engineParams.hive.executionEngine = HIVE_CLI;
        engineParams.lowerCaseSchemaIfEngineRequiresIt = false;
    }

    /** A recipe reading a Hive dataset runs its Hive part through HiveServer2. */
    public static void switchToHiveserverForHiveDataset(Dataset dataset, EngineParams engineParams) {
        if ("Hive".equals(dataset.getType())) {
            engineParams.hive.executionEngine = HIVESERVER2;
        }
    }
}
