package com.daltetra.dip.utils;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The project's logger: a log4j logger with printf-style variants ({@code infoV("%s", x)}).
 */
public class DKULogger {
    private final Logger logger;

    private DKULogger(Logger logger) {
        this.logger = logger;
    }

    public static DKULogger getLogger(String name) {
        return new DKULogger(Logger.getLogger(name));
    }

    public static DKULogger getLogger(Class<?> clazz) {
        return new DKULogger(Logger.getLogger(clazz));
    }

    public Logger getLog4jLogger() {
        return logger;
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    public void debug(Object msg) { logger.debug(msg); }
    public void debug(Object msg, Throwable t) { logger.debug(msg, t); }
    public void info(Object msg) { logger.info(msg); }
    public void info(Object msg, Throwable t) { logger.info(msg, t); }
    public void warn(Object msg) { logger.warn(msg); }
    public void warn(Object msg, Throwable t) { logger.warn(msg, t); }
    public void error(Object msg) { logger.error(msg); }
    public void error(Object msg, Throwable t) { logger.error(msg, t); }

    public void debugV(String fmt, Object... args) { logV(Level.DEBUG, fmt, args); }
    public void infoV(String fmt, Object... args) { logV(Level.INFO, fmt, args); }
    public void warnV(String fmt, Object... args) { logV(Level.WARN, fmt, args); }
    public void errorV(String fmt, Object... args) { logV(Level.ERROR, fmt, args); }
    public void warnV(Throwable t, String fmt, Object... args) { if (logger.isEnabledFor(Level.WARN)) logger.warn(String.format(fmt, args), t); }
    public void errorV(Throwable t, String fmt, Object... args) { if (logger.isEnabledFor(Level.ERROR)) logger.error(String.format(fmt, args), t); }

    private void logV(Level level, String fmt, Object... args) {
        if (!logger.isEnabledFor(level)) return;
        // A trailing Throwable is logged with its stack, as log4j does for the plain calls
        if (args.length > 0 && args[args.length - 1] instanceof Throwable t) {
            logger.log(level, String.format(fmt, args), t);
        } else {
            logger.log(level, String.format(fmt, args));
        }
    }
}
