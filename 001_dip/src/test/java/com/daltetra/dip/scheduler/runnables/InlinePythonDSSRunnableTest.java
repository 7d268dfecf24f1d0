/*
 * Points dku.python.path at a Python directory beside the project, starts the application, and
 * runs inline macro code through InlinePythonDSSRunnable with the inherited code env. The macro's
 * returned dict comes back as a ResultTableDTO, and a Python exception comes back as
 * DSSRunnableKernelException carrying the traceback in both its message and its log tail.
 */
package com.daltetra.dip.scheduler.runnables;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.plugin.ResultTableDTO;
import com.daltetra.dip.security.DSSAuthCtx;
import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class InlinePythonDSSRunnableTest {
    /**
     * The macro returns a table named after the project key, whose one row holds the combined size
     * of config and plugin config, the project key read from the environment, and whether an API
     * ticket was passed.
     */
    static final String CODE = "import os\n"
            + "from daltetra.runnables import Runnable\n"
            + "class Macro(Runnable):\n"
            + "    def run(self, progress_callback):\n"
            + "        return {'name': self.project_key, 'columns': [{'name': 'settings', 'type': 'STRING'}],\n"
            + "                'records': [[str(len(self.config) + len(self.plugin_config)), os.environ['DKU_CURRENT_PROJECT_KEY'],\n"
            + "                             str(len(os.environ['DKU_API_TICKET']) > 0)]]}\n";

    /** Inline code runs in daltetra.runnables.server (built-in env, empty settings) and its table comes back. */
    @Test
    void runsInlineCode(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("config"));
        // Backslashes are turned into forward slashes because a backslash is an escape character
        // in a properties file.
        Files.writeString(home.resolve("config/dip.properties"),
                "dku.python.path=" + new File("../stubs/python").getAbsolutePath().replace("\\", "/") + "\n");
        Server server = DKUApp.start(home.toFile(), 0);
        try {
            PythonRunnableDesc desc = new PythonRunnableDesc();
            desc.resultType = DSSRunnableResult.ResultType.RESULT_TABLE;
            LoadedInlinePythonRunnable loaded = new LoadedInlinePythonRunnable(desc);
            DSSRunnableResult res = new InlinePythonDSSRunnable(DSSAuthCtx.forUser("bob"), "P", loaded, CodeEnvSelection.inherit(), CODE).run();
            assertEquals(DSSRunnableResult.ResultType.RESULT_TABLE, res.type);
            ResultTableDTO table = (ResultTableDTO) res.data;
            assertEquals("P", table.name);
            // "0" shows that config and plugin config are both empty, and "True" shows a non-empty
            // ticket was set.
            assertEquals(List.of(List.of("0", "P", "True")), table.records);

            DSSRunnableKernelException e = assertThrows(DSSRunnableKernelException.class, () -> new InlinePythonDSSRunnable(
                    DSSAuthCtx.forUser("bob"), "P", loaded, CodeEnvSelection.inherit(), "raise ValueError('no')").run());
            // The message is passed as the assertion message so it is shown if the check fails.
            assertTrue(e.getMessage().contains("ValueError: no"), e.getMessage());
            assertTrue(String.join("\n", e.logTail.lines).contains("ValueError: no"));
        } finally {
            server.stop();
        }
    }
}
