/*
 * Runs the value split on the SQL engine. SplitRecipeHelperBuilder, given a PostgreSQL dialect,
 * turns the split parameters into an insert query per output that reads the temp table split_in.
 * The test starts the application and fills split_in. Then, for each output, it creates a temp
 * table, runs that output's query and reads the country column back in n, country order. A text
 * split on Country with case, blank and dropping rules is checked first, then a number split on
 * the double column N.
 */
package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.sql.PostgreSQLDialect;
import com.daltetra.dip.sql.TestDatabase;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Value split on the SQL engine, run on PostgreSQL. */
class SplitSQLEngineTest {
    /**
     * One value rule: cells equal to value go to outputRef, compared case-sensitively when cs is
     * set; as the XX case shows, a null outputRef drops matched rows.
     */
    static SplitRecipePayloadParams.ValueSplit split(String value, String out, boolean cs) {
        SplitRecipePayloadParams.ValueSplit s = new SplitRecipePayloadParams.ValueSplit();
        s.value = value;
        s.outputRef = out;
        s.caseSensitive = cs;
        return s;
    }

    /**
     * Builds the recipe context: dataset P.input, with Country as STRING and N as DOUBLE, and
     * recipe P.split. It then runs the helper's insert for output out and returns the country
     * values that landed there.
     */
    static List<String> run(Connection c, SplitRecipePayloadParams p, String out) throws Exception {
        SerializedDataset sd = new SerializedDataset();
        sd.projectKey = "P";
        sd.name = "input";
        sd.schema.addColumn("Country", Type.STRING);
        sd.schema.addColumn("N", Type.DOUBLE);
        SerializedRecipe sr = new SerializedRecipe();
        sr.projectKey = "P";
        sr.name = "split";
        JobActivity activity = new JobActivity(new RecipeRunnableSubgraph(new FlowRecipe(sr),
                List.of(new FlowDataset(Dataset.fromSerialized(sd))), List.of()));
        SplitRecipeHelper helper = new SplitRecipeHelperBuilder(activity, p, true, new PostgreSQLDialect()).build();
        try (Statement st = c.createStatement()) {
            // Each call creates a table named after its output, and the test uses each name once;
            // a second CREATE of the same temp table on one connection would fail.
            st.execute("CREATE TEMP TABLE \"" + out + "\" (country text, n double precision)");
        }
        SplitRecipeHelper.Condition q = helper.getInsertQuery(out, "split_in", out);
        try (PreparedStatement ps = c.prepareStatement(q.sql)) {
            for (int i = 0; i < q.params.size(); i++) {
                // JDBC parameters are 1-based, hence i + 1 for the i-th value of q.params.
                ps.setObject(i + 1, q.params.get(i));
            }
            ps.executeUpdate();
        }
        List<String> got = new ArrayList<>();
        // Ordering by n, then country fixes the list order; for o1, fr and it's both have n = 1
        // and sort by country.
        try (Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT country FROM \"" + out + "\" ORDER BY n, country")) {
            while (rs.next()) {
                got.add(rs.getString(1));
            }
        }
        return got;
    }

    @Test
    void firstMatchingValueWinsOnPostgres(@TempDir File home) throws Exception {
        Server server = DKUApp.start(home, 0);
        try (Connection c = TestDatabase.connect()) {
            try (Statement st = c.createStatement()) {
                st.execute("CREATE TEMP TABLE split_in (country text, n double precision)");
                // Two rows, fr and it's, have n = 1, so the numeric split below matches both.
                st.execute("INSERT INTO split_in VALUES ('fr', 1), ('', 2), (NULL, 3), ('DE', 4), ('XX', 5), ('it''s', 1.0)");
            }
            SplitRecipePayloadParams p = new SplitRecipePayloadParams();
            p.column = "Country";
            // Rule order decides: fr matches the case-insensitive FR first, so the case-sensitive
            // fr rule never fires. The blank rule takes '' and NULL, XX is dropped, and it's
            // carries a quote inside the value.
            p.splits = List.of(split("FR", "o1", false), split("fr", "o4", true), split(" ", "o2", false),
                    split("XX", null, true), split("it's", "o1", true));
            p.defaultOutputRef = "o3";
            assertEquals(List.of("fr", "it's"), run(c, p, "o1"));
            assertEquals(Arrays.asList("", null), run(c, p, "o2"));
            assertEquals(List.of("DE"), run(c, p, "o3"));
            assertEquals(List.of(), run(c, p, "o4")); // "fr" went to o1 first

            // A numeric column compares numbers: "1.0" takes 1; the rest goes to the default.
            p.column = "N";
            // 1.0 matches n = 1 numerically for fr and it's; the four other rows, with n from 2 to
            // 5, go to n2.
            p.splits = List.of(split("1.0", "n1", false));
            p.defaultOutputRef = "n2";
            assertEquals(List.of("fr", "it's"), run(c, p, "n1"));
            assertEquals(4, run(c, p, "n2").size());
        } finally {
            // Stopped in finally so the server does not outlive a failed assertion.
            server.stop();
        }
    }
}
