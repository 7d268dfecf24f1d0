/*
 * Adds four model-metadata columns to scoring output: saved model id, saved model version id, full
 * model id string and prediction time. One ordered name list drives the schema columns, the stream
 * columns, the per-row values and the SQL select expressions, so index i means the same field in
 * every method. Partitioned models get one metadata list per partition key, built from that
 * partition's own full model id.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.shaker.sql.SQLQueryWithSchema;
import com.daltetra.dip.sql.queries.ExpressionBuilder;
import com.daltetra.dip.sql.queries.SelectQueryBuilder;
import com.daltetra.dip.utils.DKUDateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoringRecipeUtils {

    public static class ModelMetadataUtils {
        /**
         * Every metadata column name carries this prefix, for example savedModelId becomes
         * smmd_savedModelId.
         */
        private static String prefixColName = "smmd_";

        private static String savedModelIdColName = "savedModelId";
        private static String modelVersionColName = "modelVersion";
        private static String fullModelIdColName = "fullModelId";
        private static String predictionTimeColName = "predictionTime";

        private static String prefixedColName(String colName) {
            return prefixColName + colName;
        }

        /**
         * Order matters: positions 0 to 3 must line up with the value order in getModelMetadata
         * and with the select calls below.
         */
        private static List<String> colNames = Arrays.asList(prefixedColName(savedModelIdColName),
                                                             prefixedColName(modelVersionColName),
                                                             prefixedColName(fullModelIdColName),
                                                             prefixedColName(predictionTimeColName));

        public static List<SchemaColumn> getModelMetadataSchemaColumns() {
            List<SchemaColumn> columnsToAdd = new ArrayList<>();
            columnsToAdd.add(new SchemaColumn(colNames.get(0), Type.STRING));
            columnsToAdd.add(new SchemaColumn(colNames.get(1), Type.STRING));
            columnsToAdd.add(new SchemaColumn(colNames.get(2), Type.STRING));
            // Prediction time is typed DATE, and the value produced for it is an ISO UTC timestamp
            // string.
            columnsToAdd.add(new SchemaColumn(colNames.get(3), Type.DATE));

            return columnsToAdd;
        }

        public static List<Column> getModelMetadataColumns(StreamColumnFactory scf) {
            List<Column> modelMetadataColumns = new ArrayList<>();

            for (String col: colNames) {
                modelMetadataColumns.add(scf.column(col));
            }

            return modelMetadataColumns;
        }

        public static List <String> getModelMetadata(FullModelId fmi) {
            List <String> modelMetadata = new ArrayList<>();

            modelMetadata.add(fmi.getSavedModelID());
            modelMetadata.add(fmi.getSavedModelVersionID());
            modelMetadata.add(fmi.toString());
            // The time is taken when this method is called, so every row scored with one returned
            // list shares one timestamp.
            modelMetadata.add(DKUDateUtils.isoFormatUTCNow());

            return modelMetadata;
        }

        public static Map <String, List<String>> getPartitionedModelMetadata(FullModelId basedModelFMI) throws IOException {
            Map <String, List<String>> partitionedModelMetadata = new HashMap<>();

            // Keys are partition names and values are their version ids; each pair resolves to the
            // partition's own FullModelId.
            Map<String, String> partModelsNameAndVersion = basedModelFMI.getPartitionToVersion();

            for (Map.Entry<String, String> partition : partModelsNameAndVersion.entrySet()) {
                List<String> modelMetadata = new ArrayList<>();
                FullModelId partitionedModelFMI = basedModelFMI.getSMModelPartition(partition.getKey(), partition.getValue());
                modelMetadata.add(partitionedModelFMI.getSavedModelID());
                modelMetadata.add(partitionedModelFMI.getSavedModelVersionID());
                modelMetadata.add(partitionedModelFMI.toString());
                // Each partition's timestamp is taken in turn inside the loop, so the values can
                // differ slightly between partitions.
                modelMetadata.add(DKUDateUtils.isoFormatUTCNow());

                partitionedModelMetadata.put(partition.getKey(), modelMetadata);
            }
            return partitionedModelMetadata;
        }

        /**
         * Walks the partitions the same way as above but keeps only each partition's full model id
         * string.
         */
        public static Map <String, String> getPartitionedFMIs(FullModelId basedModelFMI) throws IOException {
            Map <String, String> partitionedFMIs = new HashMap<>();

            Map<String, String> partModelsNameAndVersion = basedModelFMI.getPartitionToVersion();

            for (Map.Entry<String, String> partition : partModelsNameAndVersion.entrySet()) {
                FullModelId partitionedModelFMI = basedModelFMI.getSMModelPartition(partition.getKey(), partition.getValue());
                partitionedFMIs.put(partition.getKey(), partitionedModelFMI.toString());
            }
            return partitionedFMIs;
        }

        /**
         * Checks the names in list order and returns the first metadata column already present in
         * the schema; null means none of the four is there.
         */
        public static String schemaIncludesModelMetadata(Schema schema) {
            for (String col: colNames) {
                if (schema.getColumn(col) != null) {
                    return col;
                }
            }
            return null; //if no column is found
        }

        /**
         * Adds the four values as constant select expressions aliased to the metadata column
         * names; the timestamp is fixed when the query is built, not when it runs.
         */
        public static void sqlAddModelMetadata(SelectQueryBuilder scoredSQB, FullModelId fmi) {
            ExpressionBuilder.ExpressionBuilderFactory EBF = new ExpressionBuilder.ExpressionBuilderFactory();
            scoredSQB.select(EBF.cst(fmi.getSavedModelID()), colNames.get(0));
            scoredSQB.select(EBF.cst(fmi.getSavedModelVersionID()), colNames.get(1));
            scoredSQB.select(EBF.cst(fmi.toString()), colNames.get(2));  // Dangerous because changes when we re-train/deploy a new version
            scoredSQB.select(EBF.cst(DKUDateUtils.isoFormatUTCNow()), colNames.get(3));
        }

        /**
         * Same constant selects as the SelectQueryBuilder overload, applied to an outer query with
         * a schema.
         */
        public static void sqlAddModelMetadata(SQLQueryWithSchema outerQuery, FullModelId fmi) {
            ExpressionBuilder.ExpressionBuilderFactory EBF = new ExpressionBuilder.ExpressionBuilderFactory();
            outerQuery.select(EBF.cst(fmi.getSavedModelID()), colNames.get(0));
            outerQuery.select(EBF.cst(fmi.getSavedModelVersionID()), colNames.get(1));
            outerQuery.select(EBF.cst(fmi.toString()), colNames.get(2)); // Dangerous because changes when we re-train/deploy a new version
            outerQuery.select(EBF.cst(DKUDateUtils.isoFormatUTCNow()), colNames.get(3));
        }
    }
}
