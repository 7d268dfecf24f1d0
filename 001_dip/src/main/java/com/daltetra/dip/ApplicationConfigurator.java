package com.daltetra.dip;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import com.daltetra.dip.io.PortRangeParams;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.utils.Params;

/**
 * The data folder ({@code DIP_HOME}) and the settings read from it. Shared by the command line and the
 * backend. Settings are the key/value pairs of {@code config/dip.properties}.
 */
public class ApplicationConfigurator {
    public enum LicensingMode {
        NONE,
        SAAS,
        ON_PREMISE_CONNECTED,
        ON_PREMISE_DISCONNECTED
    }

    public enum NodeType {
        DESIGN,
        AUTOMATION
    }

    private static File baseFolder;
    private static Params params = new Params();

    /** Initialises from the {@code DIP_HOME} environment variable. */
    public static void initialize() throws IOException {
        String home = System.getenv("DIP_HOME");
        if (home == null || home.isEmpty()) {
            throw new IllegalStateException("DIP_HOME is not defined");
        }
        initialize(new File(home));
    }

    /** Initialises from a data folder, creating its layout on first use, and reads its settings. */
    public static synchronized void initialize(File dataFolder) throws IOException {
        baseFolder = dataFolder.getAbsoluteFile();
        for (String sub : new String[]{"config", "plugins/installed", "config/projects"}) {
            Files.createDirectories(new File(baseFolder, sub).toPath());
        }
        Map<String, String> values = new HashMap<>();
        File settings = new File(baseFolder, "config/dip.properties");
        if (settings.isFile()) {
            Properties p = new Properties();
            try (Reader r = Files.newBufferedReader(settings.toPath(), StandardCharsets.UTF_8)) {
                p.load(r);
            }
            p.stringPropertyNames().forEach(k -> values.put(k, p.getProperty(k)));
        }
        params = new Params(values);
    }

    public static File getBaseFolderF() {
        if (baseFolder == null) {
            throw new IllegalStateException("ApplicationConfigurator is not initialized");
        }
        return baseFolder;
    }

    /** A file of the data folder, by its path relative to it (given whole or in parts). */
    public static File getFile(String... relativePath) {
        return new File(getBaseFolderF(), String.join("/", relativePath));
    }

    public static Params getParams() {
        return params;
    }

    /**
     * The outgoing proxy from the settings {@code dku.proxy.host}, {@code dku.proxy.port} (default 3128),
     * {@code dku.proxy.username} and {@code dku.proxy.password}.
     */
    public static ProxySettings getProxySettings() {
        ProxySettings ps = new ProxySettings();
        ps.host = params.getParam("dku.proxy.host");
        ps.port = params.getIntParam("dku.proxy.port", 3128);
        ps.username = params.getParam("dku.proxy.username");
        ps.password = params.getParam("dku.proxy.password");
        return ps;
    }

    /** The ports kernels' links listen on: {@code dku.ports.min} to {@code dku.ports.max} (0: any free port). */
    public static PortRangeParams getPortRangeParams() {
        return new PortRangeParams(params.getIntParam("dku.ports.min", 0), params.getIntParam("dku.ports.max", 0));
    }

    /** {@code licensing.mode}; there is no licence-free mode by default. */
    public static LicensingMode getLicensingMode() {
        return LicensingMode.valueOf(params.getParam("licensing.mode", LicensingMode.ON_PREMISE_CONNECTED.name()));
    }

    public static NodeType getNodeType() {
        return NodeType.valueOf(params.getParam("node.type", NodeType.DESIGN.name()));
    }

    public static boolean isAutomation() {
        return getNodeType() == NodeType.AUTOMATION;
    }

    /**
     * The general settings, read in the thread's transaction or in a read transaction of its own;
     * the caller must not change the result.
     */
    public static GeneralSettingsDAO.GeneralSettings getGeneralSettingsUnsafeAutoTXN() {
        try {
            return new GeneralSettingsDAO().getUnsafeAutoTXN();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
