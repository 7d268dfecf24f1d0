/*
 * Runs user-supplied Python code as a runnable by filling three hooks of
 * AbstractPythonDSSRunnable: the code string, a kernel factory and plugin settings. Each getKernel
 * call resolves a code environment name from the project key and the stored selection, then builds
 * an inline kernel whose impersonation flag comes from the loaded descriptor. Plugin settings are
 * always two empty JSON objects.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.code.CodeEnvSelector;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.io.AbstractImpersonableSecretProtectedPythonKernel;
import com.daltetra.dip.io.BasicKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

public class InlinePythonDSSRunnable extends AbstractPythonDSSRunnable {
    private final String code;
    private final CodeEnvSelection envSelection;

    public InlinePythonDSSRunnable(AuthCtx authCtx, String projectKey, LoadedInlinePythonRunnable loaded, CodeEnvSelection envSelection, String code) {
        super(authCtx, projectKey, loaded);
        this.code = code;
        this.envSelection = envSelection;
    }

    @Override
    protected String getCode() {
        return code;
    }

    @Override
    protected AbstractImpersonableSecretProtectedPythonKernel<BasicKernelLink> getKernel(BasicKernelLink link, APITicketService.Ticket ticket, File tmpDir) throws IOException {
        // Resolved on each call, not at construction, from the project key and the selection given
        // to the constructor.
        String envName = new CodeEnvSelector().selectForPythonRecipe(this.projectKey, this.envSelection);
        // The cast relies on the descriptor being a PythonRunnableDesc, which the
        // LoadedInlinePythonRunnable taken by the constructor guarantees; processes are classed as
        // PYTHON_MACRO.
        return new ImpersonableInlinePythonDSSRunnableKernel(link, GeneralSettingsDAO.CGrouppableProcessType.PYTHON_MACRO, ticket, tmpDir, ((PythonRunnableDesc)loaded.desc).impersonate, this.projectKey, this.authCtx, envName);
    }

    @Override
    protected PluginSettingsResolver.ResolvedSettings getResolvedSettings() {
        // inline python, not related to any plugin
        return new PluginSettingsResolver.ResolvedSettings(new JsonObject(), new JsonObject());
    }

}
