/*
 * Garbage-collects a project's experiment tracking inside one config transaction.
 * garbageCollect_NT opens the transaction, checks WRITE_CONF on the project, and reads
 * ExperimentTrackingData from the project's JSON file. It prunes in a fixed order, experiments
 * then runs then models, because each step fills the id set that the next step reads. It then
 * writes the file, commits, and returns counts of what was removed.
 */
package com.daltetra.dip.experimenttracking;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.PermissionsService;
import com.daltetra.dip.security.Privileges;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The experiment tracking of a project, kept in {@code config/projects/<KEY>/experiment-tracking.json}:
 * experiments, their runs and the models logged by runs. Deleting an experiment or a run only marks it
 * (lifecycleStage "deleted"); garbage collection removes for good the deleted experiments, the runs that are
 * deleted or belong to a removed experiment, and the models of the removed runs.
 */
@Service
public class ExperimentTrackingService {
    private static final DKULogger logger = DKULogger.getLogger("dku.experimenttracking");
    public static final String DELETED = "deleted";

    public static class Experiment {
        public String experimentId;
        public String name;
        /**
         * Objects start as "active". Only the exact string in DELETED marks an object for removal;
         * any other value keeps it.
         */
        public String lifecycleStage = "active";
    }

    public static class Run {
        public String runId;
        public String experimentId;
        public String lifecycleStage = "active";
    }

    public static class Model {
        public String modelId;
        public String runId;
    }

    public static class ExperimentTrackingData {
        public List<Experiment> experiments = new ArrayList<>();
        public List<Run> runs = new ArrayList<>();
        public List<Model> models = new ArrayList<>();
    }

    @Autowired
    private PermissionsService permissionsService;

    public static RelFile dataFile(String projectKey) {
        return RelFile.global("projects", projectKey, "experiment-tracking.json");
    }

    /** Garbage-collects the project's experiment tracking in a transaction of its own; needs WRITE_CONF. */
    public ExperimentTrackingGarbageCollectionReport garbageCollect_NT(AuthCtx authCtx, String projectKey) throws IOException, DKUSecurityException {
        // The transaction is opened before the permission check. If the check throws,
        // try-with-resources closes the transaction, and no commit has been made.
        try (ConfigTransaction t = ConfigTransaction.begin(ApplicationConfigurator.getFile("config"), true, authCtx.getIdentifier())) {
            permissionsService.checkProjectPrivileges(authCtx, projectKey, Privileges.ProjectLevelPrivilegeType.WRITE_CONF);
            RWTransactionRef ref = TransactionContext.retrieveWrite();
            ExperimentTrackingGarbageCollectionReport report = new ExperimentTrackingGarbageCollectionReport();
            RelFile f = dataFile(projectKey);
            // A project without a tracking file gets an all-zero report, and nothing is written or
            // committed.
            if (!ref.isFile(f)) {
                return report;
            }
            ExperimentTrackingData data = ref.readObject(f, ExperimentTrackingData.class);
            Set<String> deletedExperiments = new HashSet<>();
            // The predicate removes each deleted experiment and records its id in the same pass.
            // Because && short-circuits, ids are added only for deleted experiments.
            data.experiments.removeIf(e -> DELETED.equals(e.lifecycleStage) && deletedExperiments.add(e.experimentId));
            Set<String> deletedRuns = new HashSet<>();
            // Runs of a removed experiment go even when they are still active. If experiment E1 is
            // deleted and its run R1 is active, R1 is removed, and so are R1's models.
            data.runs.removeIf(r -> (DELETED.equals(r.lifecycleStage) || deletedExperiments.contains(r.experimentId)) && deletedRuns.add(r.runId));
            // No id set is kept for models, so their count is the list size before pruning minus
            // the size after.
            int modelsBefore = data.models.size();
            data.models.removeIf(m -> deletedRuns.contains(m.runId));
            report.numberOfDeletedExperiments = deletedExperiments.size();
            report.numberOfDeletedRuns = deletedRuns.size();
            report.numberOfDeletedModels = modelsBefore - data.models.size();
            // The pruned data replaces the whole file, and the commit follows it within the same
            // transaction.
            ref.writeObject(f, data);
            t.commitV("Garbage-collected experiment tracking of %s", projectKey);
            logger.info("Garbage-collected experiment tracking of " + projectKey + ": " + deletedExperiments.size() + " experiments, " + deletedRuns.size() + " runs");
            return report;
        }
    }
}
