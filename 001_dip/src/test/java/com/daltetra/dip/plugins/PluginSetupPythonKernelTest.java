/*
 * Starts the plug-in setup Python kernel over a responder link, loads plug-in code with a
 * StartRequest, then calls its do function with a DoRequest. It checks what reaches the Python
 * side: environment, payload, resolved config and inputs. The StartRequest comes first so that do
 * exists when the DoRequest arrives, and a second, failing StartRequest checks how load errors
 * come back.
 */
package com.daltetra.dip.plugins;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.io.ResponderKernelLink;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PluginSetupPythonKernelTest {
    /**
     * The do function echoes the kernel's environment and combines payload, config and the first
     * input, so each part of the request shows up in one answer.
     */
    static final String CODE = "import os\n"
            + "def do(payload, config, plugin_config, inputs):\n"
            + "    return {'ticket': os.environ['DKU_API_TICKET'], 'project': os.environ['DKU_CURRENT_PROJECT_KEY'],\n"
            + "            'answer': payload['q'] * config['n'], 'input': inputs[0]['role'] + ':' + inputs[0]['fullName']}\n";

    /** The custom-UI kernel starts as the ticket's user, runs the plug-in code and answers a DoRequest. */
    @Test
    void startAndExchange(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // The Python path points at the stub folder, with backslashes turned into forward slashes
        // because a backslash is an escape character in a properties file.
        Files.writeString(home.resolve("config/dip.properties"),
                "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");
        ApplicationConfigurator.initialize(home.toFile());
        APITicketService.Ticket ticket = new APITicketService().createProjectTicket(DSSAuthCtx.forUser("bob"), "P");
        ResponderKernelLink link = new ResponderKernelLink("s3cret", null);
        PluginSetupPythonKernel kernel = new PluginSetupPythonKernel(link, null, null, ticket, "P", null);
        kernel.start();
        try {
            assertTrue(link.call(new PluginSetupPythonKernel.StartRequest(CODE), PluginSetupPythonKernel.StartResponse.class).ok);
            JsonObject config = JsonParser.parseString("{n:3}").getAsJsonObject();
            PluginSetupPythonKernel.DoRequest req = new PluginSetupPythonKernel.DoRequest(JsonParser.parseString("{q:'ab'}").getAsJsonObject(),
                    new PluginSettingsResolver.ResolvedSettings(config, new JsonObject()),
                    List.of(new PluginSetupPythonKernel.DoRequestInput("main", FlowComputable.FCType.DATASET, "P.ds")));
            JsonObject res = link.call(req, JsonObject.class);
            assertEquals(ticket.getSecret(), res.get("ticket").getAsString());
            assertEquals("P", res.get("project").getAsString());
            // 'ab' times n = 3 gives 'ababab', which shows that both the payload and the resolved
            // config arrived.
            assertEquals("ababab", res.get("answer").getAsString());
            assertEquals("main:P.ds", res.get("input").getAsString());
            PluginSetupPythonKernel.StartResponse bad = link.call(new PluginSetupPythonKernel.StartRequest("raise ValueError('no')"),
                    PluginSetupPythonKernel.StartResponse.class);
            // Code that raises while loading gives ok false, with the Python error text in reason.
            assertFalse(bad.ok);
            assertTrue(bad.reason.contains("ValueError: no"), bad.reason);
        } finally {
            // Killing the kernel in finally stops its process even when an assertion fails.
            kernel.kill();
        }
    }
}
