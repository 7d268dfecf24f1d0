/*
 * Runs document structured extraction on a pool of Python extraction servers. Each call builds a
 * KernelDesc from the project, the configured code env, the container config and the cluster, then
 * hashes these into a group key. The KernelPool uses that key to route the request to a matching
 * server, or to start one. The controller passed to the pool creates, starts, stops and checks
 * servers, and reads its limits from application params. Server start and stop run on a cached
 * thread pool owned by this service.
 */
package com.daltetra.dip.docextraction;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.cluster.ClusterSelector;
import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.code.CodeEnvResolutionService;
import com.daltetra.dip.containers.exec.ContainerExecConfigSelector;
import com.daltetra.dip.containers.exec.ContainerExecRuntimeConfig;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.dataflow.jobrunner.JobContext;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.llm.kernel.KernelPool;
import com.daltetra.dip.llm.kernel.KernelPoolThreadFactory;
import com.daltetra.dip.llm.kernel.KernelScalingStrategyBuilder;
import com.daltetra.dip.resourceusage.ComputeResourceUsageContext;
import com.daltetra.dip.resourceusage.CurrentComputeResourceUsageContext;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKUCompletableFuture;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.daltetra.dss.shadelib.org.apache.commons.codec.binary.Hex;
import com.daltetra.dss.shadelib.org.apache.commons.codec.digest.DigestUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.NDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DocExtractionKernelPool {

    @Autowired
    private CodeEnvResolutionService codeEnvResolutionService;

    /**
     * Gathers everything needed to create, start and group one extraction server; the same object
     * serves as both the kernel description and the request description given to the pool.
     */
    public static class KernelDesc {
        String containerConfName;
        ComputeResourceUsageContext cruContext;
        JobContext jobContext;
        String projectKey;
        String clusterId;
        /**
         * Group key from getGroupKey; requests whose descriptions produce equal hashes go to the
         * same group of servers.
         */
        String hash;
        String envName;
        AuthCtx authCtx;
        DocExtractionServer.Settings settings;
    }

    /**
     * Feeds the four inputs, in a fixed order, into one SHA-256 digest and keeps the first 10 hex
     * characters (40 bits). The result is always "docextraction-" plus 10 hex characters, 24
     * characters in total, so any change to the container config, cluster, env or settings gives a
     * different group.
     */
    private static String getGroupKey(String containerConfName, String clusterId, String envName, DocExtractionServer.Settings settings) {
        final MessageDigest digest = DigestUtils.getSha256Digest();
        JSON.updateDigest(digest, containerConfName);
        JSON.updateDigest(digest, clusterId);
        JSON.updateDigest(digest, envName);
        JSON.updateDigest(digest, settings);
        return "docextraction-" + Hex.encodeHexString(digest.digest()).substring(0, 10);
    }

    /**
     * Resolves the runtime placement for one request: the code env and container config come from
     * the general generative AI settings, and the cluster comes from the project. The env is
     * checked before the hash is computed, so a missing env fails the call before the pool is
     * touched.
     */
    private KernelDesc buildKernelDesc(AuthCtx authCtx, String projectKey, String envName, DocExtractionServer.Settings settings) throws IOException {
        KernelDesc kernelDesc = new KernelDesc();
        kernelDesc.cruContext = ComputeResourceUsageContext.forDocModel(projectKey);
        kernelDesc.projectKey = projectKey;
        kernelDesc.authCtx = authCtx;
        kernelDesc.envName = envName;
        kernelDesc.settings = settings;

        kernelDesc.envName = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN().generativeAISettings.embedDocumentsRecipeSettings.getTextExtractionCodeEnv();
        try {
            ContainerExecSelection containerExecSelection = ApplicationConfigurator.getGeneralSettingsUnsafeAutoTXN().generativeAISettings.embedDocumentsRecipeSettings.documentExtractionContainerExecSelection;
            kernelDesc.containerConfName = new ContainerExecConfigSelector().selectName_autoTXN(projectKey, containerExecSelection, ContainerExecRuntimeConfig.WorkloadType.VISUAL_RECIPES);
            kernelDesc.clusterId = (new ClusterSelector()).selectForProject(authCtx, projectKey).getClusterId();
        } catch (IOException | DKUSecurityException e) {
            // Setting lookup and cluster selection failures are rethrown unchecked, so callers see
            // a RuntimeException wrapping the cause rather than an IOException.
            throw new RuntimeException(e);
        }

        // Check env exists. Will throw exception if not
        codeEnvResolutionService.checkEnvExists(CodeEnvModel.EnvLang.PYTHON, kernelDesc.envName);
        kernelDesc.hash = getGroupKey(kernelDesc.containerConfName, kernelDesc.clusterId, kernelDesc.envName, kernelDesc.settings);
        // Captured on the calling thread, because the server is started later on a pool thread
        // that must run under the requester's resource usage and job context.
        kernelDesc.cruContext = CurrentComputeResourceUsageContext.get();

        kernelDesc.jobContext = JobContext.getCurrentJobContext();

        return kernelDesc;
    }

    private final KernelPool<DocExtractionServer, KernelDesc, KernelDesc> manager;
    /**
     * Creates threads only on demand and reuses idle ones, so starts and stops never wait behind
     * one another. Thread names carry a counter, such as docextraction-kernel-pool-startstop-0.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setNameFormat("docextraction-kernel-pool-startstop-%d").build());

    /**
     * The whole file is read into memory and Base64 encoded, which grows it by about a third: a 3
     * MB file becomes a 4 MB string. The timeout applies only to processing on the server, and
     * orTimeout makes the future fail with a TimeoutException once it elapses. The settings passed
     * to the group key are null here, so every structured request with the same env, container and
     * cluster shares one group.
     */
    public StructuredContentResponse structuredExtractWithDocling(AuthCtx authCtx, String projectKey, String envName, StructuredExtractor.StructuredExtractorSettings structuredExtractorSettings, InputStream fileStream, String filename, int timeoutInMinutes) throws Exception {
        String fileBase64 = Base64.getEncoder().encodeToString(fileStream.readAllBytes());
        KernelDesc kernelDesc = buildKernelDesc(authCtx, projectKey, envName, null);
        StructuredExtractionCommand command = new StructuredExtractionCommand(fileBase64, filename, structuredExtractorSettings);
        CompletableFuture<StructuredContentResponse> f = manager.<StructuredContentResponse>handle(server -> {
            return server.processAsync(command).orTimeout(timeoutInMinutes, TimeUnit.MINUTES);
        }, kernelDesc, kernelDesc.hash, command);
        return DKUCompletableFuture.collectResponse(f);
    }

    public static class StructuredContentResponse {
        public StructuredContent resp;
        public boolean ok;
        public String error;
    }

    public static class StructuredExtractionCommand {
        /**
         * Fixed request type sent with every extraction command.
         */
        public final String type = "process-document";
        public String documentContent;
        public String fileName;
        public Integer maxSectionDepth;

        /**
         * extractorSettings must not be null, because maxSectionDepth is read from it.
         */
        StructuredExtractionCommand(String documentContent, String fileName, StructuredExtractor.StructuredExtractorSettings extractorSettings) {
            this.fileName = fileName;
            this.documentContent = documentContent;
            this.maxSectionDepth = extractorSettings.maxSectionDepth;
        }
    }

    public DocExtractionKernelPool() {
        // The pool calls back into this controller for the whole server lifecycle. Every limit is
        // read again from params on each call, so changing a param affects later scaling decisions
        // without a restart.
        manager = new KernelPool<>(new KernelPool.KernelController<>() {
            @Override
            public DocExtractionServer createKernel(KernelDesc kernelDesc) {
                return new DocExtractionServer(kernelDesc.authCtx, kernelDesc.envName, kernelDesc.projectKey, kernelDesc.containerConfName, kernelDesc.settings);
            }

            @Override
            public CompletableFuture<Void> startKernel(DocExtractionServer kernel, KernelDesc kernelDesc) {
                return DKUCompletableFuture.runAsync(() -> {
                    // The NDC entry is popped in finally, so a failed start does not leave a stale
                    // label on the reused thread.
                    NDC.push("start-docextraction-kernel: " + kernel.getKernelId());
                    try {
                        // Restores the contexts captured in buildKernelDesc on this start thread
                        // before the server process is launched.
                        setKernelContext(kernelDesc.cruContext, kernelDesc.jobContext, logger);
                        kernel.start();
                    } finally {
                        NDC.pop();
                    }
                }, executorService);
            }

            @Override
            public int getGlobalMaxKernelCount() {
                // At most 10 servers across all groups by default.
                return ApplicationConfigurator.getParams().getIntParam("dku.docextraction.structured.maxKernels", 10);
            }

            @Override
            public int getAutoscaleTimeWindowSeconds() {
                return ApplicationConfigurator.getParams().getIntParam("dku.docextraction.structured.autoscaleWindowSeconds", 600);
            }

            @Override
            public int getHardMaxParallelRequests(KernelDesc kernelDesc) {
                // The hard and soft per-server limits ignore kernelDesc and both default to 4, so
                // by default the soft limit never lets a server go below its hard capacity.
                return ApplicationConfigurator.getParams().getIntParam("dku.docextraction.structured.hardMaxRequestsPerKernel", 4);
            }

            @Override
            public int getSoftMaxParallelRequests(KernelDesc kernelDesc) {
                return ApplicationConfigurator.getParams().getIntParam("dku.docextraction.structured.softMaxRequestsPerKernel", 4);
            }

            @Override
            public CompletableFuture<Void> killKernel(DocExtractionServer kernel) {
                // Close failures are only logged, so the returned future always completes normally
                // and the pool can still drop the server.
                return CompletableFuture.runAsync(() -> {
                    NDC.push("stop-docextraction-kernel: " + kernel.getKernelId());
                    try {
                        kernel.close();
                    } catch (Exception e) {
                        logger.error("Error while closing kernel", e);
                    } finally {
                        NDC.pop();
                    }
                }, executorService);
            }

            @Override
            public boolean isAlive(DocExtractionServer kernel) {
                return kernel.isAlive();
            }

            @Override
            public String getKernelId(DocExtractionServer kernel) {
                return kernel.getKernelId();
            }
        }, new KernelScalingStrategyBuilder(), new KernelPoolThreadFactory("docextraction"), logger);
    }

    public KernelPool.PoolDump dump(boolean full) {
        return manager.dump(full);
    }

    public void killAllRequests() {
        manager.killAllRequests();
    }

    public void killAllKernels(KernelPool.DeathReason reason) {
        manager.killAllKernels(reason);
    }
    /**
     * Static, so it already exists when the constructor passes it to the pool and to the anonymous
     * controller.
     */
    private static final DKULogger logger = DKULogger.getLogger("dku.docextraction.pool");
}
