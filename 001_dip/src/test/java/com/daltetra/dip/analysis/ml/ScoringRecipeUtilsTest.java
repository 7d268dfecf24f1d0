/*
 * Tests the helpers that add model metadata to scored rows, and the error codes of saved models.
 * The first test checks the four metadata columns and their types, and the values built from a
 * FullModelId. It also checks how metadata columns are found in a schema and how per-partition
 * metadata is read from parts.json in the model folder. It then checks the SQL SELECT built for
 * the metadata, and runs that SQL on PostgreSQL only when DKU_TEST_PG_URL is set. The second test
 * walks every SavedModelCodes constant.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.sql.queries.SelectQueryBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

class ScoringRecipeUtilsTest {

    @Test
    void modelMetadataColumns(@TempDir File home) throws Exception {
        List<SchemaColumn> cols = ScoringRecipeUtils.ModelMetadataUtils.getModelMetadataSchemaColumns();
        // The order is fixed: three string identifiers, then the prediction time as a DATE column.
        assertEquals(List.of("smmd_savedModelId", "smmd_modelVersion", "smmd_fullModelId", "smmd_predictionTime"),
                cols.stream().map(SchemaColumn::getName).collect(Collectors.toList()));
        assertEquals(List.of(Type.STRING, Type.STRING, Type.STRING, Type.DATE), cols.stream().map(SchemaColumn::getType).collect(Collectors.toList()));

        FullModelId fmi = FullModelId.forSavedModelVersion("P", "sm1", "v1");
        List<String> values = ScoringRecipeUtils.ModelMetadataUtils.getModelMetadata(fmi);
        // Project "P", saved model "sm1" and version "v1" give the full id "S-P-sm1-v1". The
        // fourth value is the prediction time, which changes on each call, so it is checked only
        // against a UTC timestamp pattern with milliseconds.
        assertEquals(List.of("sm1", "v1", "S-P-sm1-v1"), values.subList(0, 3));
        assertTrue(values.get(3).matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));

        Schema schema = new Schema();
        schema.addColumn("a", Type.STRING);
        // With no metadata column the result is null. With both smmd_fullModelId and
        // smmd_modelVersion present, the name returned is smmd_modelVersion, not the column added
        // first.
        assertNull(ScoringRecipeUtils.ModelMetadataUtils.schemaIncludesModelMetadata(schema));
        schema.addColumn("smmd_fullModelId", Type.STRING);
        schema.addColumn("smmd_modelVersion", Type.STRING);
        assertEquals("smmd_modelVersion", ScoringRecipeUtils.ModelMetadataUtils.schemaIncludesModelMetadata(schema));

        // Partitioned: one list per partition, from the partition's own model.
        ApplicationConfigurator.initialize(home);
        // The model folder is created under the temporary home, so initialize must run first.
        // parts.json maps partition "p1" to version "v2".
        Files.createDirectories(fmi.getModelFolder().toPath());
        Files.writeString(fmi.getModelFile("parts.json").toPath(), "{\"p1\":\"v2\"}");
        Map<String, List<String>> parts = ScoringRecipeUtils.ModelMetadataUtils.getPartitionedModelMetadata(fmi);
        // Each partition gets the version from parts.json, not the one in fmi, and its full id
        // gets "-part-" plus the partition name appended.
        assertEquals(List.of("sm1", "v2", "S-P-sm1-v2-part-p1"), parts.get("p1").subList(0, 3));
        assertEquals(Map.of("p1", "S-P-sm1-v2-part-p1"), ScoringRecipeUtils.ModelMetadataUtils.getPartitionedFMIs(fmi));

        SelectQueryBuilder sqb = new SelectQueryBuilder();
        ScoringRecipeUtils.ModelMetadataUtils.sqlAddModelMetadata(sqb, FullModelId.forSavedModelVersion("P", "o'k", "v1"));
        // The quote in "o'k" is doubled inside every SQL string literal. The prefix check stops at
        // the opening quote of the prediction-time literal because that value changes.
        assertTrue(sqb.toSQL().startsWith("SELECT 'o''k' AS \"smmd_savedModelId\", 'v1' AS \"smmd_modelVersion\", 'S-P-o''k-v1' AS \"smmd_fullModelId\", '"));
        // URL, user and password all come from environment variables, and without a URL the test
        // ends after the text check.
        String url = System.getenv("DKU_TEST_PG_URL");
        if (url == null) {
            return; // PostgreSQL not configured: the SQL is not run
        }
        // try-with-resources closes the result set and the connection even when an assertion
        // fails.
        try (Connection c = DriverManager.getConnection(url, System.getenv("DKU_TEST_PG_USER"), System.getenv("DKU_TEST_PG_PASSWORD"));
             ResultSet rs = c.createStatement().executeQuery(sqb.toSQL())) {
            assertTrue(rs.next());
            // The doubled quote comes back from the database as the original single quote.
            assertEquals("o'k", rs.getString("smmd_savedModelId"));
            assertEquals("S-P-o'k-v1", rs.getString("smmd_fullModelId"));
            assertNotNull(rs.getString("smmd_predictionTime"));
        }
    }

    @Test
    void savedModelCodes() {
        for (SavedModelCodes code : SavedModelCodes.values()) {
            assertEquals(code.name(), code.getCode());
            // ERR_ML_VERTICA_NOT_SUPPORTED is the one constant expected to have UNKNOWN
            // fixability; every other code must be USER_CONFIG and have a code equal to its enum
            // name.
            assertEquals(code == SavedModelCodes.ERR_ML_VERTICA_NOT_SUPPORTED ? InfoMessage.FixabilityCategory.UNKNOWN
                    : InfoMessage.FixabilityCategory.USER_CONFIG, code.getFixability());
        }
    }
}
