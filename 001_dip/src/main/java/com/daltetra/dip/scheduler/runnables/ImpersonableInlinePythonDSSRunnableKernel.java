/*
 * Python kernel for inline runnables that reuses the impersonation- and secret-aware base kernel,
 * filling several base arguments with fixed values and naming one fixed Python module.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.io.AbstractImpersonableSecretProtectedPythonKernel;
import com.daltetra.dip.io.BasicKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;

import java.io.File;
import java.util.HashMap;

public class ImpersonableInlinePythonDSSRunnableKernel extends AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> {

    public ImpersonableInlinePythonDSSRunnableKernel(
            BasicKernelLink link, GeneralSettingsDAO.CGrouppableProcessType cgrouppableProcessType,
            APITicketService.Ticket ticket, File tmpDir,
            boolean impersonate, String projectKey, AuthCtx authCtx, String envName) {
        // Passes null and true for two base arguments and a new empty HashMap, so each kernel gets
        // its own map; all other arguments are forwarded unchanged.
        super(link, cgrouppableProcessType, ticket, null, true, new HashMap<>(), tmpDir, impersonate, projectKey, authCtx, envName);
    }

    @Override
    protected String getPythonModule() {
        // Every instance returns the same module name, whatever link or environment it was built
        // with.
        return "daltetra.runnables.server";
    }

}
