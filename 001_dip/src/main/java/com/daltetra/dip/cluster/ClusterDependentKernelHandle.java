/*
 * Manages a kernel that runs as a separate local process, with subclasses supplying how to build,
 * ping and clean up after it. start builds the process and launches it in a run directory with
 * output tailers. It then starts a monitor thread that closes the subclass's resources if the
 * process fails, and polls until the child reports its port through onRegister. Finally it opens a
 * local intercom client on that port. The handle also keeps a reference count and a last-touch
 * time, from which getIdle derives idle milliseconds.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.hadoop.HadoopLoader;
import com.daltetra.dip.kernels.DSSKernelBase;
import com.daltetra.dip.rpc.LocalPrivilegedIntercomAPIClient;
import com.daltetra.dip.security.INonImpersonatedKernel;
import com.daltetra.dip.security.process.RegularProcess;
import com.daltetra.dip.server.SharedSecretUtils;
import com.daltetra.dip.utils.DKULogger;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class ClusterDependentKernelHandle extends DSSKernelBase implements INonImpersonatedKernel {

    private final String prefix;
    private final String kernelId;
    private final String key;
    private int refCount = 0;
    /**
     * Zero until start calls touch, so getIdle before then returns the full time since the epoch.
     */
    private long lastTouched = 0;

    protected LocalPrivilegedIntercomAPIClient apiClient;

    public ClusterDependentKernelHandle(String prefix, String kernelId, String key) {
        // The kernel name joins the upper-cased prefix and the id, e.g. prefix spark and id k1
        // give SPARK-k1.
        super(prefix.toUpperCase() + "-" + kernelId);
        this.prefix = prefix;
        this.kernelId = kernelId;
        this.key = key;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getKey() {
        return key;
    }

    public String getKernelId() {
        return kernelId;
    }

    public int getRefCount() {
        return refCount;
    }

    public int incRefCount() {
        return ++refCount;
    }

    public int decRefCount() {
        return --refCount;
    }

    public synchronized LocalPrivilegedIntercomAPIClient getAPIClient() {
        return apiClient;
    }

    public synchronized void setAPIClient(LocalPrivilegedIntercomAPIClient apiClient) {
        this.apiClient = apiClient;
    }


    public synchronized int getPort() {
        return port;
    }

    public long getLastTouched() {
        return lastTouched;
    }

    public synchronized void touch() {
        this.lastTouched = System.currentTimeMillis();
    }

    public synchronized long getIdle() {
        return System.currentTimeMillis() - lastTouched;
    }

    public synchronized void acquireNow() {
    }

    public synchronized void releaseNow() {
    }

    protected abstract ProcessBuilder getProcessBuilder(ClusterSettings clusterSettings) throws Exception;

    protected abstract List<AutoCloseable> getProcessResourcesToClose();

    protected abstract File getRunDir();

    protected abstract void ping() throws Exception;


    public void start(ClusterSettings clusterSettings) throws Exception {

        ProcessBuilder pb = getProcessBuilder(clusterSettings);

        logger.info("Starting " + prefix + " kernel " + kernelId);

        // With Kerberos login enabled, the ticket cache environment variable is added to the
        // child's environment before it starts.
        if (HadoopLoader.isKerberosLoginEnabled()) {
            HadoopLoader.addTicketCacheEnvVar(pb.environment());
        }

        SharedSecretUtils.getSharedSecret(true);

        File runDir = getRunDir();
        // A subclass may return null to run the process in the application's base folder.
        if (runDir == null) {
            runDir = ApplicationConfigurator.getBaseFolderF();
        }

        this.process = new RegularProcess(pb, runDir);
        this.process.start();
        startStandardTailers();

        this.monitorThread = new KernelMonitorThread(this);
        this.monitorThread.setCloseOnFailure(new Closeable() {
            @Override
            public void close() throws IOException {
                // Each resource is closed independently; a failure is logged and the loop moves
                // on, so one bad resource does not leave the rest open.
                for (AutoCloseable toClose : getProcessResourcesToClose()) {
                    try {
                        toClose.close();
                    } catch (Exception e) {
                        logger.error("Failed to cleanup " + toClose, e);
                    }
                }
            }
        });
        this.monitorThread.start();

        // The API client below needs the port, so start blocks here until onRegister has set it.
        waitForPort();

        this.setAPIClient(new LocalPrivilegedIntercomAPIClient(port));
        this.touch();
    }

    protected abstract void tryThrowingError() throws Exception;

    /**
     * Polls every 300 ms with no time limit. It returns once getPort is positive, and throws when
     * the inherited process field becomes null, after first giving tryThrowingError the chance to
     * throw a more specific error.
     */
    protected void waitForPort() throws Exception {
        int loops = 0;
        while (true) {
            loops++;
            Thread.sleep(300);

            if (process == null) {
                logger.error(prefix + " kernel process died before start");
                tryThrowingError();
                throw new Exception(prefix + " kernel process died before start", processExitException);
            }

            try {
                int foundPort = getPort();
                if (foundPort <= 0) {
                    continue;
                }
                logger.info(prefix + " kernel registered on port : " + port);
                return;
            } catch (Exception e) {
                // Logs only on loops 5, 15, 25 and so on, about once every three seconds, to keep
                // the log quiet while waiting.
                if (loops % 10 == 5) {
                    logger.info(prefix + " kernel is not yet ready: ", e);
                }
            }
        }
    }

    /**
     * Sets the inherited port under the same lock as getPort, so the polling loop in waitForPort
     * sees the value.
     */
    public synchronized void onRegister(int port) {
        this.port = port;
    }

    protected static DKULogger logger = DKULogger.getLogger("dku.kernels.cluster_dependent");
}
