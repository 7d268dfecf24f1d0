package com.daltetra.dip.dao;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.cluster.HadoopSettings;
import com.daltetra.dip.cluster.HiveSettings;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.transactions.ConfigTransaction;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The instance-wide settings, kept in {@code config/general-settings.json}. Reads go through the
 * transaction attached to the thread; a missing file gives the defaults.
 */
@Service
public class GeneralSettingsDAO {
    public static final RelFile GENERAL_SETTINGS_FILE = RelFile.global("general-settings.json");


    public static class GeneralSettings {
        /** host:port of the Graphite server the metrics are sent to; blank: none */
        public String graphiteServerUrl;
        public String graphiteMetricPrefix;
        /** Seconds between two reports */
        public int graphiteReportingDelay = 60;
        public GenerativeAISettings generativeAISettings = new GenerativeAISettings();
        public GovernIntegrationSettings governIntegrationSettings = new GovernIntegrationSettings();
        /** Settings of the instance's own cluster */
        public HadoopSettings hadoopSettings = new HadoopSettings();
        public HiveSettings hiveSettings = new HiveSettings();
        public SparkSettings sparkSettings = new SparkSettings();
        public Limits limits = new Limits();
    }

    /** A limit that warns at soft and refuses at hard; -1: none. */
    public static class SoftHardLimit {
        public long soft = -1L;
        public long hard = -1L;
    }

    /** Resource limits of the instance. */
    public static class Limits {
        /** Bytes of the result set a scenario SQL step may read */
        public SoftHardLimit sqlScenarioResultSetBytes = new SoftHardLimit();
    }

    /** The kinds of processes the instance starts, each placed in its own control group when those are set */
    public enum CGrouppableProcessType {
        PYTHON_KERNEL,
        PYTHON_R_SPARK_RECIPE,
        PYTHON_MACRO
    }

    /** Where another node of the platform answers, and the API key to call it with */
    public static class NodeRef {
        public String nodeUrl;
        public String apiKey;
        public boolean trustAllSSLCertificates;
    }

    /** The Govern node this instance reports to */
    public static class GovernIntegrationSettings {
        public boolean enabled;
        public String nodeUrl;
        public String apiKey;
        public boolean trustAllSSLCertificates;

        public NodeRef getRef() {
            NodeRef ref = new NodeRef();
            ref.nodeUrl = nodeUrl;
            ref.apiKey = apiKey;
            ref.trustAllSSLCertificates = trustAllSSLCertificates;
            return ref;
        }
    }

    public static class GenerativeAISettings {
        public EmbedDocumentsRecipeSettings embedDocumentsRecipeSettings = new EmbedDocumentsRecipeSettings();
    }

    /** Defaults of the embed-documents recipe. */
    public static class EmbedDocumentsRecipeSettings {
        /** The vision LLM used by default to describe images and pages; null: none */
        public String defaultVLMId;
        /** The code env of the document extraction server; null: the built-in env */
        public String textExtractionCodeEnv;
        public ContainerExecSelection documentExtractionContainerExecSelection = new ContainerExecSelection();

        public String getTextExtractionCodeEnv() {
            return textExtractionCodeEnv;
        }
    }

    /** A setting a project may take from the instance or set for itself. */
    public static class InheritableEnabledSetting {
        public enum LocalValue {
            INHERIT,
            ENABLED,
            DISABLED
        }
    }

    public GeneralSettings get() throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        if (!t.isFile(GENERAL_SETTINGS_FILE)) {
            return new GeneralSettings();
        }
        return t.readObject(GENERAL_SETTINGS_FILE, GeneralSettings.class);
    }

    /**
     * The settings, which the caller must not change, read in the transaction attached to the
     * thread or else in a read transaction of their own.
     */
    public GeneralSettings getUnsafeAutoTXN() throws IOException {
        try (Transaction t = ConfigTransaction.retrieveOrBeginRead(ApplicationConfigurator.getFile("config"), "reader")) {
            return get();
        }
    }
}
