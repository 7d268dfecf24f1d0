/*
 * Starts a plugin's Python kernel and hands the child process an API ticket secret and the current
 * project key through environment variables, so the Python side can act with that ticket. The
 * nested classes are plain holders of public fields for a start request carrying code, a start
 * response with an ok flag and reason, and a do-request bundling a JSON payload, resolved plugin
 * settings and a list of flow inputs.
 */
package com.daltetra.dip.plugins;

import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.io.AbstractNonImpersonatedSecretProtectedPythonKernel;
import com.daltetra.dip.io.ResponderKernelLink;
import com.daltetra.dip.security.process.IsolableProcess;
import com.daltetra.dip.security.tickets.APITicketService;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * Kernel running the Python module daltetra.customui.server as the ticket's original user.
 */
public class PluginSetupPythonKernel extends AbstractNonImpersonatedSecretProtectedPythonKernel<ResponderKernelLink>{
    /**
     * Kept so its secret can be exported when the process is created.
     */
    private final APITicketService.Ticket ticket;
    private final String projectKey;

    public PluginSetupPythonKernel(ResponderKernelLink link, String pluginResourceFolderPath, String pluginPythonlibFolderPath, APITicketService.Ticket ticket, String projectKey, String envName) {
        // The ticket's original user goes to the superclass, and the plugin's python lib folder is
        // passed through makePythonLibs under the label plugin-lib.
        super(ticket.getOriginalUser(), link, null, pluginResourceFolderPath, makePythonLibs("plugin-lib", pluginPythonlibFolderPath), projectKey, envName);
        this.ticket = ticket;
        this.projectKey = projectKey;
    }
    
    @Override
    protected String getPythonModule() {
        return "daltetra.customui.server";
    }

    public static class StartRequest {
        public String code;

        public StartRequest(String code) {
            this.code = code;
        }
    }

    public static class StartResponse{
        public boolean ok;
        public String reason;
    }
    
    public static class DoRequestInput {
        public FlowComputable.FCType type;
        public String role;
        public String fullName;

        /**
         * Parameter order is role, type, fullName, which differs from the field order, so check
         * positions when calling it.
         */
        public DoRequestInput(String role, FlowComputable.FCType type, String fullName) {
            this.role = role;
            this.type = type;
            this.fullName = fullName;
        }
    }

    public static class DoRequest {
        public JsonObject payload;
        public PluginSettingsResolver.ResolvedSettings config;
        public List<DoRequestInput> inputs;

        public DoRequest(JsonObject payload, PluginSettingsResolver.ResolvedSettings config, List<DoRequestInput> inputs) {
            this.payload = payload;
            this.inputs = inputs;
            this.config = config;
        }
    }
    @Override
    protected IsolableProcess createAndStartProcess(ProcessBuilder pb, GeneralSettingsDAO.CGrouppableProcessType cgrouppableProcessType) throws DKUSecurityException, IOException, InterruptedException {
        // The entries are put into the builder before it is handed to the superclass, so any
        // process started from this builder afterwards inherits them.
        pb.environment().put("DKU_API_TICKET", ticket.getSecret());
        pb.environment().put("DKU_CURRENT_PROJECT_KEY", projectKey);
        return super.createAndStartProcess(pb, cgrouppableProcessType);
    }
}
