package com.daltetra.dip.io;

import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.process.IsolableProcess;
import com.daltetra.dip.security.tickets.APITicketService;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * A secret-protected Python kernel that may run as the user it works for (impersonate). This machine has no
 * impersonation (no sudo set-up, one Unix user), so the kernel runs as the backend's own user either way, as its
 * non-impersonated base does; the flag is kept and logged. It is started in its own cgroup process type with the
 * project in DKU_CURRENT_PROJECT_KEY and, when exposeTicket, the ticket's secret in DKU_API_TICKET.
 */
public abstract class AbstractImpersonableSecretProtectedPythonKernel<L extends SecretProtectedKernelLink> extends AbstractNonImpersonatedSecretProtectedPythonKernel<L> {
    private final GeneralSettingsDAO.CGrouppableProcessType cgrouppableProcessType;
    private final APITicketService.Ticket ticket;
    private final boolean exposeTicket;
    private final boolean impersonate;
    private final String projectKey;

    protected AbstractImpersonableSecretProtectedPythonKernel(L link, GeneralSettingsDAO.CGrouppableProcessType cgrouppableProcessType,
            APITicketService.Ticket ticket, String resourceFolder, boolean exposeTicket, Map<String, String> pythonLibs, File runFolder,
            boolean impersonate, String projectKey, AuthCtx authCtx, String envName) {
        super(authCtx, link, runFolder, resourceFolder, pythonLibs, projectKey, envName);
        this.cgrouppableProcessType = cgrouppableProcessType;
        this.ticket = ticket;
        this.exposeTicket = exposeTicket;
        this.impersonate = impersonate;
        this.projectKey = projectKey;
    }

    @Override
    protected IsolableProcess createAndStartProcess(ProcessBuilder pb, GeneralSettingsDAO.CGrouppableProcessType ignored)
            throws DKUSecurityException, IOException, InterruptedException {
        if (exposeTicket) pb.environment().put("DKU_API_TICKET", ticket.getSecret());
        if (projectKey != null) pb.environment().put("DKU_CURRENT_PROJECT_KEY", projectKey);
        if (impersonate) logger.info("No impersonation on this instance: " + getPythonModule() + " runs as the backend's user");
        return super.createAndStartProcess(pb, cgrouppableProcessType);
    }
}
