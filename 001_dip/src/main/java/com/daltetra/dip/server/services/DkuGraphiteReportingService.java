/*
 * Starts a Graphite reporter for the metrics registry once Spring has constructed the bean and
 * stops it on shutdown; subclasses only supply the settings. start and stop are synchronized and
 * share the reporter field, which stays null when no server is configured.
 */
package com.daltetra.dip.server.services;

import com.codahale.metrics.graphite.Graphite;
import com.codahale.metrics.graphite.GraphiteReporter;
import com.daltetra.dip.DSSMetrics;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang.StringUtils;

/**
 * Sends the backend's metrics ({@link DSSMetrics}) to a Graphite server, when the settings name one.
 */
public abstract class DkuGraphiteReportingService {
    private static final DKULogger logger = DKULogger.getLogger("dku.metrics.graphite");

    public static class GraphiteSettings {
        /** host:port */
        public final String url;
        public final String prefix;
        /** seconds */
        public final int delay;

        public GraphiteSettings(String url, String prefix, int delay) {
            this.url = url;
            this.prefix = prefix;
            this.delay = delay;
        }
    }

    private GraphiteReporter reporter;

    protected abstract GraphiteSettings loadGraphiteSettings() throws IOException;

    @PostConstruct
    public synchronized void start() throws IOException {
        GraphiteSettings settings = loadGraphiteSettings();
        // A missing settings object or a blank URL leaves reporter null, which stop then ignores.
        if (settings == null || StringUtils.isBlank(settings.url)) {
            logger.info("No Graphite server configured, metrics are not reported");
            return;
        }
        // Splits at the last colon, so "g:2003" gives host "g" and port 2003. A URL without a
        // colon makes parseInt fail on an empty string with NumberFormatException.
        String host = StringUtils.substringBeforeLast(settings.url, ":");
        int port = Integer.parseInt(StringUtils.substringAfterLast(settings.url, ":"));
        // A blank prefix becomes null, so metric names are sent without one. Rates are sent per
        // second and durations in milliseconds.
        reporter = GraphiteReporter.forRegistry(DSSMetrics.registry())
                .prefixedWith(StringUtils.isBlank(settings.prefix) ? null : settings.prefix)
                .convertRatesTo(TimeUnit.SECONDS)
                .convertDurationsTo(TimeUnit.MILLISECONDS)
                .build(new Graphite(new InetSocketAddress(host, port)));
        reporter.start(settings.delay, TimeUnit.SECONDS);
        logger.infoV("Reporting metrics to Graphite at %s every %d s", settings.url, settings.delay);
    }

    @PreDestroy
    public synchronized void stop() {
        if (reporter != null) {
            reporter.stop();
            // Clearing the field makes a repeated stop a no-op.
            reporter = null;
        }
    }
}
