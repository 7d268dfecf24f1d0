/*
 * Runs the Python module as a kernel under the base kernel class and talks to it over a
 * ResponderKernelLink built with a freshly generated secret and the application's port range.
 * Requests go through processAsync, which makes the blocking link call on a shared pool of daemon
 * threads and hands back a future. close kills the kernel.
 */
package com.daltetra.dip.docextraction;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.io.AbstractNonImpersonatedSecretProtectedPythonKernel;
import com.daltetra.dip.io.ResponderKernelLink;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.util.SecretKeyGenerator;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Python document extraction server (module {@value #PYTHON_MODULE}), run locally; it answers one
 * request at a time over its kernel link.
 */
public class DocExtractionServer extends AbstractNonImpersonatedSecretProtectedPythonKernel<ResponderKernelLink> {
    public static final String PYTHON_MODULE = "daltetra.docextraction.server";
    /**
     * This pool is shared by every server; a cached pool creates threads as needed and reuses idle
     * ones, and daemon threads do not keep the JVM alive while a call blocks.
     */
    private static final ExecutorService requestThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "docextraction-request");
        t.setDaemon(true);
        return t;
    });

    /** Settings the server starts with; part of the kernel group key. Structured extraction sets none. */
    public static class Settings {
    }

    /**
     * Fixed for the life of the instance and used in log messages, such as the warning in the
     * constructor.
     */
    private final String kernelId = "docextraction-" + SecretKeyGenerator.generateSmall();

    public DocExtractionServer(AuthCtx authCtx, String envName, String projectKey, String containerConfName, Settings settings) {
        super(authCtx, newLink(), null, null, makePythonLibs("docextraction", null), projectKey, envName);
        // A container configuration is only reported in a warning; the kernel is built the same
        // way whether or not one is given.
        if (containerConfName != null) {
            logger.warn("No container execution here, " + kernelId + " runs locally instead of in " + containerConfName);
        }
    }

    /**
     * This method is static because it runs as a super argument, before the instance exists; the
     * IOException is wrapped because the constructor declares no checked exceptions.
     */
    private static ResponderKernelLink newLink() {
        try {
            return new ResponderKernelLink(SecretKeyGenerator.generate(24), ApplicationConfigurator.getPortRangeParams());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    protected String getPythonModule() {
        return PYTHON_MODULE;
    }

    public String getKernelId() {
        return kernelId;
    }

    public void close() throws InterruptedException {
        kill();
    }

    public CompletableFuture<DocExtractionKernelPool.StructuredContentResponse> processAsync(DocExtractionKernelPool.StructuredExtractionCommand command) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return link.call(command, DocExtractionKernelPool.StructuredContentResponse.class);
            } catch (IOException e) {
                // The message gets getLogTail() appended. supplyAsync keeps a thrown
                // CompletionException as it is, so join() throws it with this IOException as its
                // cause.
                throw new CompletionException(new IOException("Document extraction failed\n" + getLogTail(), e));
            }
        }, requestThreads);
    }
}
