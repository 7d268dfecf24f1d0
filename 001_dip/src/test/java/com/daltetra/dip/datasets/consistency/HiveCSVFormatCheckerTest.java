/*
 * Runs HiveCSVFormatChecker's cheap check on a CSV dataset that is left otherwise at default
 * settings and has one downstream recipe, then compares the warnings it records. A Spring context
 * with SpringUtils and DatasetsDAO is open while the checks run.
 */
package com.daltetra.dip.datasets.consistency;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.server.SpringUtils;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A CSV dataset read by a Hive recipe must be written in Hive's forms. */
class HiveCSVFormatCheckerTest {
    /**
     * Builds a dataset whose only set fields are project, name and csv format, gives it one
     * successor recipe of the given type, and returns each recorded message as "code: message".
     */
    static List<String> check(String successorType) throws Exception {
        SerializedDataset sd = new SerializedDataset();
        sd.projectKey = "P";
        sd.name = "d";
        sd.formatType = "csv";
        FlowDataset fd = new FlowDataset(Dataset.fromSerialized(sd));
        SerializedRecipe sr = new SerializedRecipe();
        sr.type = successorType;
        fd.addSuccessor(new FlowRecipe(sr));
        DatasetConsistencyChecker.DatasetConsistencyCheckResult result = new DatasetConsistencyChecker.DatasetConsistencyCheckResult();
        // The checker is built with a null first argument, so this cheap check must work from the
        // flow dataset alone.
        new HiveCSVFormatChecker(null, fd).cheapCheck(result);
        return result.messages.stream().map(m -> m.code + ": " + m.message).collect(Collectors.toList());
    }

    @Test
    void hiveCSVFormatChecker() throws Exception {
        // Try-with-resources closes the Spring context after both checks.
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(SpringUtils.class, DatasetsDAO.class)) {
            // With default CSV settings and a hive successor, two warnings are expected in this
            // order: the array/map format first, then date serialization.
            assertEquals(List.of("WARN_DATASET_USED_FOR_HIVE_BAD_CSV_FORMAT: arrayMapFormat should be set to Hive",
                    "WARN_DATASET_USED_FOR_HIVE_BAD_CSV_FORMAT: Date serialization format should be set to HIVE"), check("hive"));
            // A successor of any other type, here python, yields no messages.
            assertEquals(List.of(), check("python"));
        }
    }
}
