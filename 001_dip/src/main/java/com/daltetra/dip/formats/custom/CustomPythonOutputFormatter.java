/*
 * Writes output by running the format's Python write code in a separate kernel process and feeding
 * it the rows as CSV. header creates a secret-protected link within the configured port range,
 * then starts the kernel and an in-memory pipe. It writes the CSV header into the pipe and starts
 * the write command asynchronously, with the pipe's read end as input and the destination stream
 * as output. Each format call writes one CSV row into the pipe. footer finishes the CSV, waits for
 * the command, acknowledges it to get the record count, and always tears down link and kernel;
 * cancel tears them down without waiting. setOutputSchema must come before header, because the
 * schema goes both to the CSV writer and to the start command.
 */
package com.daltetra.dip.formats.custom;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.code.CodeEnvSelector;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.custom.PluginSettingsResolver;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.io.PortRangeParams;
import com.daltetra.dip.io.SecretProtectedKernelLink;
import com.daltetra.dip.io.SingleCommandKernelLink;
import com.daltetra.dip.io.SocketBlockLinkException;
import com.daltetra.dip.io.SocketBlockLinkIOException;
import com.daltetra.dip.output.CSVOutputFormatter;
import com.daltetra.dip.output.OutputFormatter;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

// Step 1: formatter starts a python kernel and streams rows as CSV to it for the entire session
// Step 2: formatter starts the format's write code, which will accept the CSV stream
public class CustomPythonOutputFormatter implements OutputFormatter {
    private final AuthCtx authCtx;
    private final String projectKey;
    /**
     * Turns rows into comma-separated text; built once in the constructor and shared by header,
     * format and footer.
     */
    private final CSVOutputFormatter formatter;
    private final JsonObject config;
    private final LoadedPythonFormat loaded;

    private final CustomPythonFormatsService service;
    private SingleCommandKernelLink link;
    private CustomFormatPythonKernel kernel;
    private OutputStream csvOutputStream;

    private Schema schema;
    /**
     * Completion handle of the asynchronous write command; stays null if header failed before
     * starting it, which footer checks.
     */
    private SingleCommandKernelLink.IOCallable<Void> commandResult;

    public CustomPythonOutputFormatter(AuthCtx authCtx, String projectKey, JsonObject config, LoadedPythonFormat loaded, CustomPythonFormatsService service) {
        this.authCtx = authCtx;
        this.projectKey = projectKey;
        this.config = config;
        this.loaded = loaded;
        this.service = service;
        formatter = getCsvWriter();
    }

    private CSVOutputFormatter getCsvWriter() {
        // Starts from the standard tab-separated Excel-style config, then overrides the separator
        // to a comma and turns off header-row parsing and boolean normalization.
        CSVFormatConfig config = CSVFormatConfig.getStandardTabExcelFormat();
        config.setSeparatorStr(",");
        config.parseHeaderRow = false;
        config.normalizeBooleans = false;
        return new CSVOutputFormatter(config);
    }

    public String getExtension() {
        if (loaded.getDesc().mime != null && StringUtils.isNotBlank(loaded.getDesc().mime.extension)) {
            return loaded.getDesc().mime.extension;
        }
        return ".bin";
    }

    @Override
    public void header(ColumnFactory cf, OutputStream os) throws Exception {
        String secret = SecretKeyGenerator.generate(16);

        PortRangeParams dssPortRange = ApplicationConfigurator.getPortRangeParams();
        link = new SingleCommandKernelLink(secret, dssPortRange);
        
        // The code environment is selected from the owning plugin's id.
        String envName = new CodeEnvSelector().selectForCustomPythonRecipe(loaded.ownerPluginId);
        kernel = new CustomFormatPythonKernel(authCtx, link, service.getResourceFolder(loaded.getType()), service.getLibFolder(loaded.getType()), projectKey, envName);

        kernel.start();
        // Piped streams with a 1 MiB buffer: once the buffer is full, writes into csvOutputStream
        // block until the other end reads.
        PipedInputStream pis = new PipedInputStream(1024 * 1024);
        csvOutputStream = new PipedOutputStream(pis);
        // The CSV header is written into the pipe before the command starts, so it waits in the
        // pipe buffer until the command reads it.
        formatter.header(cf, csvOutputStream);
        // send the start command
        PluginSettingsResolver.ResolvedSettings expandedPluginSettings = service.getExpandedPluginSettings(loaded.getType(), authCtx, projectKey, config);
        String code = service.getCode(loaded.getType());
        try {
            // pis is the command's input and os its output; the returned callable is invoked in
            // footer to wait for the result.
            commandResult = link.executeStreamAsync(new CustomFormatPythonKernel.PythonCommand("write", code, schema, expandedPluginSettings.config, expandedPluginSettings.pluginConfig), pis, os);
        }
        catch (SocketBlockLinkException e) {
            // The kernel log tail is attached, then the error is rethrown, possibly converted to a
            // process-died error by the kernel.
            e.withLogTail(kernel);
            throw kernel.maybeRethrowAsProcessDied(e);
        }
        catch (IOException e) {
            // Any other I/O error is wrapped so that it also carries the kernel log tail.
            throw new SocketBlockLinkIOException("Failed to start formatting", e).withLogTail(kernel);
        }
        logger.info("Python worker started");
    }

    @Override
    public void format(Row row, ColumnFactory cf, OutputStream os) throws Exception {
        try {
            // Can block here when the pipe buffer is full, until the command side consumes data.
            formatter.format(row, cf, csvOutputStream);
        } catch (SocketBlockLinkException e) {
            e.withLogTail(kernel);
            throw kernel.maybeRethrowAsProcessDied(e);
        } catch (IOException e) {
            throw new SocketBlockLinkIOException("Failed to format row", e).withLogTail(kernel);
        }
    }

    @Override
    public void footer(ColumnFactory cf, OutputStream os) throws Exception {
        try {
            // The CSV footer goes into the pipe before waiting on the command.
            formatter.footer(cf, csvOutputStream);
            logger.info("Python worker closing");
            if (commandResult != null) {
                try {
                    // Waits for the asynchronous write command started in header, and propagates
                    // its failure.
                    commandResult.call();
                } finally {
                    // In a finally block, so the acknowledgement is attempted even when waiting
                    // throws; its count is logged as the number of records written.
                    SecretProtectedKernelLink.AcknowledgeResponse ack = link.acknowledgeLastCall(kernel, null, "Failed during remote write"); //$NON-NLS-1$
                    logger.info("Wrote " + ack.count + " records");
                }
            } else {
                logger.info("Python streaming not started, nothing to clean");
            }
        } catch (SocketBlockLinkException e) {
            e.withLogTail(kernel);
            throw kernel.maybeRethrowAsProcessDied(e);
        } catch (IOException e) {
            throw new SocketBlockLinkIOException("Failed to finish formatting", e).withLogTail(kernel);
        } finally {
            logger.info("Cleaning up python worker");
            // This cleanup runs on success and failure alike; clearing the fields makes a later
            // cancel or repeated footer do nothing.
            if (link != null) {
                link.close();
                link = null;
            }
            if (kernel != null) {
                // footer uses killWithoutMercy here, while cancel uses killNoWaitNoException.
                kernel.killWithoutMercy();
                kernel = null;
            }
        }
    }

    /** Closes the link and kills the python worker without waiting */
    @Override
    public void cancel(OutputStream os) throws Exception {
        logger.info("Aborting python worker");
        if (link != null) {
            link.close();
            link = null;
        }
        if (kernel != null) {
            kernel.killNoWaitNoException(false);
            kernel = null;
        }
    }

    @Override
    public void setOutputSchema(Schema outSchema) {
        formatter.setOutputSchema(outSchema);
        // Also stored here because header sends the schema with the write command.
        this.schema = outSchema;
    }

    @Override
    public void setWarningsContext(WarningsContext warningsContext) {
        // Only the CSV writer receives the warnings context; this class keeps no copy.
        formatter.setWarningsContext(warningsContext );
    }

    private static Logger logger = Logger.getLogger("dku.formats.custom.output");
}
