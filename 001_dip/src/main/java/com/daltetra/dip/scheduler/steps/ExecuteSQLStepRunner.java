/*
 * Scenario step that runs one SQL query on a named connection and stores the result on the step
 * run. META reads the params from the step, creates the runner and autowires it before run() is
 * used. run() checks the connection and the run-as user's right to use it, substitutes project
 * variables into the SQL, fetches one page capped by a safety row limit and a byte limit, and
 * cancels the query if the step is aborted. The outcome comes from the query's success and row
 * count.
 */
package com.daltetra.dip.scheduler.steps;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.custom.PluginUsagesInspector;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.datasets.DatasetConnectionUtils;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.futures.FutureAborter;
import com.daltetra.dip.queries.QueryParams;
import com.daltetra.dip.queries.QueryRunResult;
import com.daltetra.dip.queries.SQLQueryRuntime;
import com.daltetra.dip.recipes.ParamsWithSelectableConnection;
import com.daltetra.dip.scheduler.ScenarioCodes;
import com.daltetra.dip.scheduler.reports.ReportItem;
import com.daltetra.dip.scheduler.scenarios.Scenario;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.TaggableObjectsService;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.variables.VariablesContext;
import com.daltetra.dip.variables.VariablesService;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.text.StrSubstitutor;
import org.springframework.beans.factory.annotation.Autowired;

public class ExecuteSQLStepRunner implements StepRunner {

    

    /**
     * Injected by Spring when META builds the runner; run() reads it.
     */
    @Autowired
	private VariablesService variablesService;
    
    private final ExecuteSQLStepParams params;
    
    private static DKULogger logger = DKULogger.getLogger("dip.scenario.step.sql");
    
    /**
     * Step configuration read through getParamsAs; connection is required by run(), sql may hold
     * ${name} variable references, and maxRows only counts when overrideDefaultLimit is true.
     */
    public static class ExecuteSQLStepParams extends NonFatalStepParams implements StepParams, ParamsWithSelectableConnection  {
        public String connection;
        public String sql;
        public boolean overrideDefaultLimit;
        public Integer maxRows;
        public List<SimpleKeyValue> extraConf = Lists.newArrayList();
        
        public String getSql() {
            return this.sql;
        }

        @Override
        public String getConnection() {
            return this.connection;
        }

        public List<SimpleKeyValue> getExtraConf() {
            // Returns a copy, so adding to or removing from the returned list leaves the params
            // unchanged.
            return Lists.newArrayList(extraConf);
        }

        public ExecuteSQLStepParams withSql(String sql) {
            this.sql = sql;
            return this;
        }

        public ExecuteSQLStepParams withExtraConf(List<SimpleKeyValue> extraConf) {
            // Copies the given list, so later changes to the caller's list do not reach these
            // params.
            this.extraConf = Lists.newArrayList(extraConf);;
            return this;
        }

        public ExecuteSQLStepParams withExtraConf(SimpleKeyValue extraConf) {
            // Appends to the current list; duplicate keys are kept as separate entries.
            this.extraConf.add( extraConf);
            return this;
        }

        public ExecuteSQLStepParams withExtraConf(String key, String value) {
            return withExtraConf(new SimpleKeyValue(key,value));
        }

        public ExecuteSQLStepParams withConnection(String connection) {
            this.connection = connection;
            return this;
        }
        
        @Override
        public void setConnection(String connection) {
            this.connection = connection;
        }
        
        @Override
        public DatasetConnectionUtils.UsedConnection collectConnectionUsage(TaggableObjectsService.TaggableObject object) {
            // A null or blank connection reports no usage; otherwise the connection name is
            // reported with a null second argument.
            if (StringUtils.isNotBlank(this.connection)) {
                return new DatasetConnectionUtils.UsedConnection(this.connection, null);
            }
            return null;
        }
        
    }
    
    /**
     * Descriptor for the exec_sql step type: builds runners and derives a display name and an id
     * from the params.
     */
    public static final StepMeta META = new StepMeta() {
        @Override
        public Class<? extends StepParams> paramsClass() {
            return ExecuteSQLStepParams.class;
        }
        
        @Override
        public String getType() {
            return "exec_sql";
        }
        
        @Override
        public StepRunner buildRunner(Scenario scenario, Step step) {
            ExecuteSQLStepParams params = step.getParamsAs(ExecuteSQLStepParams.class);
            ExecuteSQLStepRunner runner = new ExecuteSQLStepRunner(params);
            // A runner made with the constructor alone has no variablesService, so runners must
            // come from here or be autowired the same way.
            SpringUtils.getInstance().autowire(runner);
            return runner;
        }
        
        @Override
        public String buildName(Step step) {
            ExecuteSQLStepParams params = step.getParamsAs(ExecuteSQLStepParams.class);
            StringBuilder sb = new StringBuilder();
            sb.append("run sql on ");
            // With null params or a null connection the name is just "run sql on " with a trailing
            // space.
            if (params != null && params.connection != null) {
                sb.append(params.connection);
            }
            return sb.toString();
        }
        
        @Override
        public String buildId(Step step) {
            ExecuteSQLStepParams params = step.getParamsAs(ExecuteSQLStepParams.class);
            StringBuilder sb = new StringBuilder();
            sb.append("sql");
            if (params != null) {
                // Example: connection "pg" and sql "SELECT 1" give "sql_pg_" plus the md5Base64 of
                // the SQL; a null connection appends the text "null", and blank SQL drops the hash
                // part, giving "sql_pg".
                sb.append("_").append(params.connection);
                if (StringUtils.isNotBlank(params.sql)) {
                    sb.append("_").append(DKUtils.md5Base64(params.sql));
                }
            }
            return sb.toString();
        }

        @Override
        public StepMeta.UnavailableStepInfo checkStepForDeletedPluginComponents(Scenario sc, Step step, PluginUsagesInspector pluginUsagesInspector) {
            // Always returns null for this step type.
            return null;
        }
    };
    
    public ExecuteSQLStepRunner(ExecuteSQLStepParams params) {
        this.params = params;
        
    }

    @Override
    public void run(StepRun stepRun, ReportItem.StepDone stepReportItem) throws Exception {
        logger.info("Start EXEC_SQL step run: " + JSON.json(this.params));
        
        // Fails with a config error before any variable lookup or connection access when the
        // connection is null, empty or whitespace.
        if (StringUtils.isBlank(this.params.connection)) {
            throw new CodedException(ScenarioCodes.ERR_SCENARIO_INVALID_STEP_CONFIG, "Execute SQL step: no connection specified");
        }
        
        // Variables are taken from the scenario's project, so ${...} references in the SQL resolve
        // against that project's context.
        String projectKey = stepRun.getScenarioRun().getScenario().getProjectKey();
        
		// Build the variable context
		VariablesContext variablesContext = variablesService.getContext(projectKey);
		
		// The scenario's run-as user is used for the permission check and is also passed to
		// SQLQueryRuntime.
		AuthCtx authCtx = stepRun.getScenarioRun().getRunAsUser();
		// The lookup and free-use check are done only when parseVirtualConnection returns null;
		// otherwise the check is skipped.
		if (ConnectionsDAO.parseVirtualConnection(this.params.connection) == null) {
    		DSSConnection connection = ConnectionsDAO.get().getMandatoryConnection(authCtx, this.params.connection);
    		if (!connection.isFreelyUsableBy(authCtx)) {
    			throw new DKUSecurityException("User " + authCtx + " is not allowed to use connection " + this.params.connection);
    		}
		}
		
		// substitute variables
		StrSubstitutor substitutor = new StrSubstitutor(variablesContext.getAllVariables());
		
		QueryParams qp = new QueryParams();
		qp.connection = this.params.getConnection();
		// StrSubstitutor uses ${name} syntax and leaves unknown names as written; the query logged
		// below is the text before substitution.
		qp.sql = substitutor.replace(this.params.getSql());
		
		SQLQueryRuntime queryRuntime = new SQLQueryRuntime(projectKey, qp, null, authCtx);
        QueryRunResult result;
        
        // Row limit for init: 10 by default; with overrideDefaultLimit it is maxRows, or -1 when
        // maxRows is null. Example: override with maxRows 1000 gives 1000; override with no
        // maxRows gives -1, which also silences the warning below since that needs maxRows > 0.
        int maxRows = 10;
        if (this.params.overrideDefaultLimit) {
            maxRows = this.params.maxRows != null ? this.params.maxRows : -1;
        }
        
        // Separate cap on rows fetched, read from dku.sql.step.safetyLimit with a default of 500;
        // getPage never asks for more.
        int safetyRowLimit = ApplicationConfigurator.getParams().getIntParam("dku.sql.step.safetyLimit", 500);
        
        try {
            logger.info("Running a query for a step: "+ this.params.getSql());
            // The abort hook is pushed only after init returns, so it covers the page fetch.
            queryRuntime.init(maxRows);
            
            // Cancel the query if the step gets aborted
            try (FutureAborter.AutoCloseableAbortHook aborter = FutureAborter.pushAutoCloseableHook(new Runnable() {
                @Override
                public void run() {
                    // Cancel failures are only logged, so the abort path itself does not throw.
                    try {
                        queryRuntime.cancel();
                    } catch (SQLException e) {
                        logger.error("Failed to cancel SQL query", e);
                    }
                }
            })) {
                GeneralSettingsDAO.SoftHardLimit globalLimit = SpringUtils.getBean(GeneralSettingsDAO.class).getUnsafeAutoTXN().limits.sqlScenarioResultSetBytes;
                // A hard limit of -1 means no byte cap, mapped to Long.MAX_VALUE; the soft limit
                // is not used here.
                long maxByteSize = (globalLimit.hard != -1L ) ? globalLimit.hard : Long.MAX_VALUE;
                // Fetches one page starting at row 0 with at most safetyRowLimit rows.
                result = queryRuntime.getPage(0, safetyRowLimit, maxByteSize, null);
            }
        } finally {
            // Runs whether getPage returned or threw; if it threw, result is never read and the
            // step fails with that exception.
            queryRuntime.close(true, true);
        }
        
        // Example with the defaults (limit 10, safety 500): 500 or more rows gives FAILED with a
        // safety-limit error, 20 rows gives SUCCESS and a logged warning, and 5 rows gives
        // SUCCESS.
        if (result.success) {
            // The comparison is >=, so exactly reaching the safety limit already fails the step.
            if (result.totalRows >= safetyRowLimit) {
                stepReportItem.withThrown(new WarningsContext.SerializedThrowable("SQL result exceeded safety row limit ("+safetyRowLimit+")"));
                stepReportItem.withOutcome(ReportItem.Outcome.FAILED);
            } else {
                if (maxRows > 0 && result.totalRows >= maxRows) {
                    logger.warn("SQL result exceeded row limit ("+maxRows+")");
                }
                stepReportItem.withOutcome(ReportItem.Outcome.SUCCESS);
            }
        } else {
            // A failed query with no message is still FAILED, just with no thrown entry.
            if (result.errorMessage != null) {
                stepReportItem.withThrown(new WarningsContext.SerializedThrowable(result.errorMessage));
            }
            stepReportItem.withOutcome((ReportItem.Outcome.FAILED));
        }
        
        logger.info("Exited the exec sql step " + JSON.pretty(result));
        
        // The whole result is kept both as the step payload and as the scenario run's output for
        // this step.
        stepRun.payload = result;
        stepRun.getScenarioRun().withStepRunOutput(stepRun, result);
    }

}
