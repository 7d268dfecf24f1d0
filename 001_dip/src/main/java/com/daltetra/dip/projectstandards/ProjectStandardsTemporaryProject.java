/*
 * Tracks a throw-away project by key and owner and deletes it on close when projectCreated is set,
 * so callers can hold it in try-with-resources. Whoever creates the project must set
 * projectCreated afterwards; otherwise close does nothing.
 */
package com.daltetra.dip.projectstandards;

import java.io.IOException;

import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.ProjectsService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.utils.DKULogger;

/**
 * The throw-away project a run of the checks works on. Closing it deletes the project if it was
 * created.
 */
public class ProjectStandardsTemporaryProject implements AutoCloseable {
    private static final DKULogger logger = DKULogger.getLogger("dku.projectStandards.tmpProject");

    public final AuthCtx owner;
    public final String projectKey;
    public boolean projectCreated;

    public ProjectStandardsTemporaryProject(AuthCtx owner, String projectKey) {
        this.owner = owner;
        this.projectKey = projectKey;
    }

    @Override
    public void close() throws IOException {
        // Without a created project close does nothing; because the flag is cleared after
        // deletion, a second close is also harmless.
        if (!projectCreated) {
            return;
        }
        try (RWTransaction t = SpringUtils.getBean(TransactionService.class).beginWriteAsLoggedInUser(owner)) {
            SpringUtils.getBean(ProjectsService.class).delete(projectKey);
            t.commit("Deleted temporary project " + projectKey);
        }
        // The flag is cleared only after the commit, so if deletion throws, it stays set and a
        // later close tries again.
        projectCreated = false;
        logger.infoV("Deleted temporary project %s", projectKey);
    }
}
