/*
 * Starts and manages an external hproxy kernel process for a cluster. getProcessBuilder launches
 * the binary named by DKUHPROXYBIN with the kernel id and passes Hive paths, a temp JSON dump of
 * the cluster settings, extra non-blank variables and the id through the environment. It also
 * creates a temp run folder, which is shared state: it becomes the run directory, is handed back
 * for closing after the process, and is where tryThrowingError looks for error.json. Until
 * getProcessBuilder has run, tmpDir is null, so no run directory is reported and nothing is
 * closed.
 */
package com.daltetra.dip.hive;

import com.daltetra.common.server.APIError;
import com.daltetra.common.server.SerializedError;
import com.daltetra.dip.DSSTempUtils;
import com.daltetra.dip.cluster.ClusterDependentKernelHandle;
import com.daltetra.dip.cluster.ClusterProperty;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.cluster.HadoopSettings;
import com.daltetra.dip.cluster.HiveSettings;
import com.daltetra.dip.util.AutoDelete;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HProxyKernelHandle extends ClusterDependentKernelHandle {
    private AutoDelete tmpDir;

    public HProxyKernelHandle(String hproxyId, String key) {
        super("hproxy", hproxyId, key);
    }

    @Override
    protected ProcessBuilder getProcessBuilder(ClusterSettings clusterSettings) throws Exception {
        // A missing variable is raised as an Error, not an Exception, so handlers that catch
        // Exception will not absorb it.
        String hproxyBin = System.getenv("DKUHPROXYBIN");
        if (hproxyBin == null) {
            throw new Error("environment variable DKUHPROXYBIN not defined");
        }
        List<String> args = Lists.newArrayList(hproxyBin, getKernelId());
        ProcessBuilder pb = new ProcessBuilder(args);

        HiveSettings hiveSettings = clusterSettings.getHiveSettings();
        // Blank or null settings become empty strings, so both variables are always present in the
        // child environment.
        pb.environment().put("DKU_HIVE_ADDITIONAL_JARS", StringUtils.defaultIfBlank(hiveSettings.hiveAdditionalJars, ""));
        pb.environment().put("DKU_HIVE_SPARK_HOME", StringUtils.defaultIfBlank(hiveSettings.hiveSparkHome, ""));

        File privTmp = DSSTempUtils.getTempFile("hvk-startup-settings", "cluster-settings", "json");
        JSON.prettyToFile(clusterSettings, privTmp);

        pb.environment().put("DKU_CLUSTER_SETTINGS_FILE", privTmp.getAbsolutePath());

        HadoopSettings hadoopSettings = clusterSettings.getHadoopSettings();

        // Every entry is logged, but only those with a non-blank value are set; a blank value
        // leaves any variable inherited from the parent environment unchanged.
        for(ClusterProperty prop : hadoopSettings.validationKernelsExtraEnv) {
            logger.info("Adding to HVK env " + prop.key + " = " + prop.value);
            if (!StringUtils.isBlank(prop.value)) {
                pb.environment().put(prop.key, prop.value);
            }
        }

        pb.environment().put("DKU_HPROXY_ID", getKernelId());

        // Each call replaces the folder reference held in the field.
        tmpDir = DSSTempUtils.getTempFolder("hive-validation-kernel", "run");

        return pb;
    }

    @Override
    protected List<AutoCloseable> getProcessResourcesToClose()
    {
        List<AutoCloseable> ret = Lists.newArrayList();
        if (tmpDir != null) {
            ret.add(tmpDir);
        }
        return ret;
    }

    @Override
    protected File getRunDir() {
        return tmpDir;
    }

    @Override
    protected void ping() throws Exception {
        // Pings through the API client
        getAPIClient().postObject("/hproxy/ping", JsonObject.class, new JsonObject());
    }

    @Override
    protected void tryThrowingError() throws Exception {
        File errorFile = new File(tmpDir, "error.json");
        // A missing, empty or unparsable file falls through to the log line, and the method then
        // returns without throwing.
        if (errorFile.exists() && errorFile.length() > 0) {
            SerializedError err = null;
            try {
                err = JSON.parseFile(new File(tmpDir, "error.json"), SerializedError.class);
            } catch (Exception e) {
            }
            if (err != null) {
                throw new APIError.SerializedErrorException(err);
            }
        }
        logger.error("Could not retrieve HVK  error details");
    }
}
