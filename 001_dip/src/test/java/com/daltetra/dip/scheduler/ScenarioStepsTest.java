/*
 * Starts the application once on a temporary home and shares one ScenarioRun for scenario S1 of
 * project P across the tests. Before startup it writes a project variable n = 600 and, only when
 * DKU_TEST_PG_URL parses to a host, a PostgreSQL connection named "pg" built from that URL and the
 * user and password variables. The exec_sql test is skipped without that variable and checks the
 * step's name, id, row limit, error handling and stored output. The other tests cover the
 * per-scenario log appender and how report item fields are collected into a variable.
 */
package com.daltetra.dip.scheduler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.queries.QueryRunResult;
import com.daltetra.dip.scheduler.reports.ItemFieldDistillation;
import com.daltetra.dip.scheduler.reports.ReportItem;
import com.daltetra.dip.scheduler.scenarios.Scenario;
import com.daltetra.dip.scheduler.scenarios.ScenarioRun;
import com.daltetra.dip.scheduler.scenarios.ScenarioRunContext;
import com.daltetra.dip.scheduler.steps.Step;
import com.daltetra.dip.scheduler.steps.StepMeta;
import com.daltetra.dip.scheduler.steps.StepRegistry;
import com.daltetra.dip.scheduler.steps.StepRun;
import com.daltetra.dip.scheduler.steps.StepRunner;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.notifications.VariableLookup;
import com.daltetra.dip.utils.JSON;

/** Scenario steps, the per-scenario log and report variables. */
class ScenarioStepsTest {
    @TempDir
    static Path home;
    static Server server;
    static ScenarioRun run;

    @BeforeAll
    static void start() throws Exception {
        String url = System.getenv("DKU_TEST_PG_URL");
        // The "jdbc:" prefix is removed so URI can split out host, port and database path, and
        // when the variable is unset "x:y" gives a URI with a null host.
        URI u = URI.create(url == null || url.isEmpty() ? "x:y" : url.substring("jdbc:".length()));
        // The database name is the URI path without its leading slash.
        if (u.getHost() != null) write("config/connections.json", "{connections:{pg:" + JSON.json(Map.of("type", "PostgreSQL", "params", Map.of("host", u.getHost(), "port", u.getPort(),
                "db", u.getPath().substring(1), "user", System.getenv("DKU_TEST_PG_USER"), "password", System.getenv("DKU_TEST_PG_PASSWORD")))) + "}}");
        // n is set above the step's row limit so the ${n} query later exceeds it.
        write("config/projects/P/variables.json", "{standard:{n:'600'},local:{}}");
        server = DKUApp.start(home.toFile(), 0);
        Scenario sc = JSON.parse("{projectKey:'P',id:'S1'}", Scenario.class);
        run = new ScenarioRun(sc, "r1", DSSAuthCtx.forUser("ann"));
    }

    /**
     * Parses relaxed JSON and writes it pretty-printed to the given path under home.
     */
    static void write(String path, String json) throws Exception {
        JSON.prettyToFile(JSON.parse(json, Object.class), new File(home.toFile(), path));
    }

    @AfterAll
    static void stop() throws Exception {
        // The null check covers a startup that failed before server was assigned.
        if (server != null) server.stop();
    }

    /**
     * Builds the step through a JSON round trip with id "s", gets its runner from the registry,
     * and runs it under the id "s1". Failures inside the SQL are reported in done, while setup
     * errors such as a blank connection are thrown.
     */
    static ReportItem.StepDone runSql(String connection, String sql) throws Exception {
        Step step = JSON.parse(JSON.json(Map.of("id", "s", "type", "exec_sql", "params", Map.of("connection", connection, "sql", sql))), Step.class);
        StepRunner runner = StepRegistry.get("exec_sql").buildRunner(run.getScenario(), step);
        ReportItem.StepDone done = new ReportItem.StepDone();
        runner.run(new StepRun(run, step, "s1"), done);
        return done;
    }

    @Test
    void execSqlStep() throws Exception {
        Assumptions.assumeTrue(System.getenv("DKU_TEST_PG_URL") != null, "DKU_TEST_PG_URL is not set");
        StepMeta meta = StepRegistry.get("exec_sql");
        Step step = JSON.parse("{params:{connection:'pg',sql:'SELECT 1'}}", Step.class);
        assertEquals("run sql on pg", meta.buildName(step));
        // The id is pinned exactly, with the "sql_" prefix and the connection name readable in it.
        assertEquals("sql_pg_sWmOUqDxYgNIlFQZagxjBw==", meta.buildId(step));

        assertEquals(ReportItem.Outcome.SUCCESS, runSql("pg", "SELECT 1").outcome);
        // The query result is stored in the run's step outputs under the step id "s".
        assertEquals(1, ((QueryRunResult) run.stepRunOutputs.get("s")).totalRows);
        // ${n} expands from the project variable to 600, so 600 rows exceed the limit of 500.
        ReportItem.StepDone big = runSql("pg", "SELECT generate_series(1, ${n})");
        assertEquals(ReportItem.Outcome.FAILED, big.outcome);
        assertEquals("SQL result exceeded safety row limit (500)", big.thrown.message);
        // 500 rows already fail and 499 pass, so a result succeeds only with fewer than 500 rows.
        assertEquals(ReportItem.Outcome.FAILED, runSql("pg", "SELECT generate_series(1, 500)").outcome);
        assertEquals(ReportItem.Outcome.SUCCESS, runSql("pg", "SELECT generate_series(1, 499)").outcome);
        // An unknown column fails inside the step and is reported through thrown instead of being
        // raised.
        assertNotNull(runSql("pg", "SELECT nope").thrown.message);
        CodedException e = assertThrows(CodedException.class, () -> runSql(" ", "SELECT 1"));
        assertEquals("Execute SQL step: no connection specified", e.getMessage());
    }

    @Test
    void perScenarioLog() throws Exception {
        ScenarioRunContext ctx = new ScenarioRunContext();
        ctx.scenarioRun = run;
        // The pattern %m%n writes each message followed by a newline.
        PerScenarioLoggingAppender appender = new PerScenarioLoggingAppender(ctx);
        appender.setLayout(new PatternLayout("%m%n"));
        appender.doAppend(new LoggingEvent("x", Logger.getLogger("a"), org.apache.log4j.Level.INFO, "hi", null));
        // Events from the dku.jobs.state.dump logger are kept out of the scenario log, so only
        // "hi" is written.
        appender.doAppend(new LoggingEvent("x", Logger.getLogger("dku.jobs.state.dump"), org.apache.log4j.Level.INFO, "no", null));
        assertEquals("hi\n", Files.readString(ScenarioRunContext.getLog(run).toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void reportVariableDistillation() {
        // Collects field "x" of each handled report item into the variable "v".
        ItemFieldDistillation d = new ItemFieldDistillation(null, null, "x", "v");
        VariableLookup lookup = new VariableLookup();
        // Before any item is handled, getResult sets no variable at all.
        d.getResult(lookup);
        assertFalse(lookup.variables.containsKey("v"));
        // The null value is skipped, and "1" and "2" are joined with ", ".
        for (Object x : new Object[]{"1", null, "2"}) {
            ReportItem item = new ReportItem();
            item.info.put("x", x);
            d.handle(item);
        }
        d.getResult(lookup);
        assertEquals("1, 2", lookup.variables.get("v"));
    }
}
