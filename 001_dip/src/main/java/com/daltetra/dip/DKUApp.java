/*
 * Starts the backend process. main sets up console logging when none is configured, checks the two
 * environment variables and blocks on the server that start returns. start initialises
 * ApplicationConfigurator from the data folder, writes a default user list if there is none, and
 * registers the built-in file formats. It then serves a Spring DispatcherServlet through Jetty on
 * the loopback interface. The configurator must be initialised first, because layoutDataFolder and
 * getParams both read from it.
 */
package com.daltetra.dip;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.daltetra.dip.dao.UsersDAO;
import com.daltetra.dip.formats.FormatFactory;
import com.daltetra.dip.input.formats.csv.CSVFormatExtractor;
import com.daltetra.dip.input.formats.hive.orcfile.ORCFileFormatMeta;
import com.daltetra.dip.input.formats.hive.rcfile.RCFileFormatMeta;
import com.daltetra.dip.server.BackendWebConfig;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.Params;

/**
 * The backend: the Spring MVC application ({@link BackendWebConfig}) on an embedded Jetty, listening
 * on 127.0.0.1:{@code DKU_BACKEND_PORT}, over the data folder {@code DIP_HOME}.
 */
public class DKUApp {
    private static final DKULogger logger = DKULogger.getLogger("dku.app");

    public static void main(String[] args) throws Exception {
        // An appender that is already configured, for example from a log4j file, is kept and
        // nothing is added.
        if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
            Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout("[%d] [%t] [%p] [%c] %m%n")));
            Logger.getRootLogger().setLevel(Level.INFO);
        }
        String home = System.getenv("DIP_HOME");
        String port = System.getenv("DKU_BACKEND_PORT");
        if (home == null || home.isEmpty()) {
            throw new IllegalStateException("DIP_HOME is not defined");
        }
        if (port == null || port.isEmpty()) {
            throw new IllegalStateException("DKU_BACKEND_PORT is not defined");
        }
        // join blocks until the server stops; a non-numeric port throws NumberFormatException
        // before anything starts.
        start(new File(home), Integer.parseInt(port)).join();
    }

    /** Settings of the instance, from the data folder's configuration. */
    public static Params getParams() {
        return ApplicationConfigurator.getParams();
    }

    /**
     * Lays out the data folder if needed and starts the backend on 127.0.0.1 (port 0: any free
     * port). Returns the running server.
     */
    public static Server start(File dataFolder, int port) throws Exception {
        // Must come first: getFile in layoutDataFolder throws IllegalStateException while no base
        // folder is set.
        ApplicationConfigurator.initialize(dataFolder);
        layoutDataFolder();
        // The project's own file formats; plug-in formats are registered when their plug-ins load
        FormatFactory.registerFormatType(CSVFormatExtractor.META);
        FormatFactory.registerFormatType(RCFileFormatMeta.META);
        FormatFactory.registerFormatType(ORCFileFormatMeta.META);

        // The context is only registered here; DispatcherServlet refreshes it when the servlet is
        // initialised.
        AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
        context.register(BackendWebConfig.class);

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler handler = new ServletContextHandler("/");
        ServletHolder dispatcher = new ServletHolder("dispatcher", new DispatcherServlet(context));
        // A positive init order initialises the servlet, and so refreshes Spring, during
        // server.start rather than on the first request, which is what makes the isActive check
        // below meaningful.
        dispatcher.setInitOrder(1);
        handler.addServlet(dispatcher, "/");
        server.setHandler(handler);
        server.start();
        // A context whose refresh failed is not active; stopping the server releases the port
        // before the failure is reported.
        if (!context.isActive()) {
            server.stop();
            throw new IllegalStateException("The backend failed to start, see the log");
        }
        // getLocalPort gives the port actually bound, which matters when port 0 was requested.
        logger.infoV("Backend started on 127.0.0.1:%d with data folder %s", connector.getLocalPort(), ApplicationConfigurator.getBaseFolderF());
        return server;
    }

    /**
     * A resource file of the installation, shipped with the backend's classes (e.g.
     * {@code navigation/index.json}).
     */
    public static File getResourceFile(String path) throws IOException {
        java.net.URL url = DKUApp.class.getClassLoader().getResource(path);
        // getResource returns null for a path that is not on the classpath; a resource inside a
        // jar has protocol "jar" and is rejected because no File can point into it.
        if (url == null || !"file".equals(url.getProtocol())) {
            throw new IOException("Resource file not found: " + path);
        }
        try {
            // toURI decodes escapes such as "%20", which URL.getFile would leave as they are.
            return new File(url.toURI());
        } catch (java.net.URISyntaxException e) {
            throw new IOException("Bad resource location: " + url, e);
        }
    }

    /** First start: the user list holds one administrator, "admin". */
    private static void layoutDataFolder() throws IOException {
        File users = ApplicationConfigurator.getFile("config/users.json");
        // Only the file's presence is checked; an existing file is never rewritten.
        if (!users.exists()) {
            UsersDAO.User admin = new UsersDAO.User();
            admin.login = "admin";
            admin.displayName = "Administrator";
            admin.admin = true;
            UsersDAO.UsersFile file = new UsersDAO.UsersFile();
            // List.of gives an immutable one-element list.
            file.users = List.of(admin);
            JSON.prettyToFile(file, users);
        }
    }
}
