package com.daltetra.dip.analysis.docgen.handler;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.docgen.model.PythonCommand;
import com.daltetra.dip.io.PortRangeParams;
import com.daltetra.dip.io.SecretProtectedKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.tickets.APITicketService;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs one command in a Python process (module {@code pythonModule}, on the Python path of the setting
 * {@code dku.python.path}, with {@code dku.python.bin}, default python3), holding a ticket for the user in the
 * project. The process connects back to a loopback link with the link's secret (DKU_KERNEL_PORT,
 * DKU_KERNEL_SECRET; DKU_API_TICKET, DKU_CURRENT_PROJECT_KEY), reads the command as a JSON block and answers one
 * JSON block, read as R.
 */
public abstract class AbstractPythonHandler<R> {
    private static final DKULogger logger = DKULogger.getLogger("dku.docgen.python");

    private final AuthCtx authCtx;
    private final String projectKey;
    private final PythonCommand pythonCommand;
    private final APITicketService apiTicketService;
    private final String pythonModule;
    private final String label;
    private final Class<R> resultClass;

    protected AbstractPythonHandler(AuthCtx authCtx, String projectKey, PythonCommand pythonCommand, APITicketService apiTicketService,
                                    String pythonModule, String label, Class<R> resultClass) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.pythonCommand = pythonCommand;
        this.apiTicketService = apiTicketService;
        this.pythonModule = pythonModule;
        this.label = label;
        this.resultClass = resultClass;
    }

    private static class Link extends SecretProtectedKernelLink {
        Link(String secret, PortRangeParams portRange) throws IOException {
            super(secret, portRange);
        }

        String call(PythonCommand command) throws IOException {
            waitForKernel();
            writeJson(command);
            return new String(readBlock(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the command and answers the process's reply; a failed process throws with its log. */
    public R execute() throws IOException, InterruptedException {
        APITicketService.Ticket ticket = apiTicketService.createProjectTicket(authCtx, projectKey);
        Link link = new Link(SecretKeyGenerator.generate(16), ApplicationConfigurator.getPortRangeParams());
        File log = File.createTempFile("docgen-python", ".log");
        Process process = null;
        try {
            ProcessBuilder pb = new ProcessBuilder(ApplicationConfigurator.getParams().getParam("dku.python.bin", "python3"), "-u", "-m", pythonModule);
            String pythonPath = ApplicationConfigurator.getParams().getParam("dku.python.path");
            if (pythonPath != null) pb.environment().put("PYTHONPATH", pythonPath);
            pb.environment().put("DKU_KERNEL_PORT", String.valueOf(link.getPort()));
            pb.environment().put("DKU_KERNEL_SECRET", link.getSecret());
            pb.environment().put("DKU_API_TICKET", ticket.getSecret());
            pb.environment().put("DKU_CURRENT_PROJECT_KEY", projectKey);
            pb.redirectErrorStream(true).redirectOutput(log);
            logger.info("Starting " + pythonModule + " to " + label);
            process = pb.start();
            return JSON.parse(link.call(pythonCommand), resultClass);
        } catch (IOException e) {
            throw new IOException("Python failed to " + label + ": " + Files.readString(log.toPath()), e);
        } finally {
            link.close();
            if (process != null) process.destroyForcibly().waitFor();
            Files.deleteIfExists(log.toPath());
        }
    }
}
