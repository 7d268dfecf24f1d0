package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A message shown to the user about an object: severity, code (with its title) and text. A fatal
 * message is an error that prevents the object from working.
 */
public class InfoMessage {
    public enum Severity {
        INFO, WARNING, ERROR
    }

    /** Who can fix the cause of a message. */
    public enum FixabilityCategory {
        USER_CONFIG,
        USER_CONFIG_DATASET,
        ADMIN_SETTINGS_PLUGINS,
        ADMIN_TROUBLESHOOTING,
        HADOOP_INTEGRATION,
        THIRD_PARTY_SYSTEM,
        IRRELEVANT,
        UNKNOWN
    }

    /** A code of a message, usually an enum constant. */
    public interface MessageCode {
        String getCode();

        String getCodeTitle();

        FixabilityCategory getFixability();
    }

    public Severity severity;
    public boolean isFatal;
    public String code;
    public String title;
    public String message;
    public String details;

    public InfoMessage(Severity severity, MessageCode code, String message) {
        this.severity = severity;
        this.code = code == null ? null : code.getCode();
        this.title = code == null ? null : code.getCodeTitle();
        this.message = message;
    }

    /** A warning with no code: a title and its details. */
    public static InfoMessage warning(String title, String details) {
        InfoMessage m = new InfoMessage(Severity.WARNING, null, null);
        m.title = title;
        m.details = details;
        return m;
    }

    /** A list of messages, with the highest severity seen. */
    public static class InfoMessages {
        public List<InfoMessage> messages = new ArrayList<>();
        public boolean anyMessage;
        public boolean warning;
        public boolean error;
        public Severity maxSeverity;

        public InfoMessages addMessage(InfoMessage m) {
            messages.add(m);
            anyMessage = true;
            warning |= m.severity == Severity.WARNING;
            error |= m.severity == Severity.ERROR;
            if (maxSeverity == null || m.severity.compareTo(maxSeverity) > 0) {
                maxSeverity = m.severity;
            }
            return this;
        }

        public InfoMessages withWarning(MessageCode code, String message) {
            return addMessage(new InfoMessage(Severity.WARNING, code, message));
        }

        public InfoMessages withError(MessageCode code, String message) {
            return addMessage(new InfoMessage(Severity.ERROR, code, message));
        }

        public InfoMessages withFatal(MessageCode code, String message) {
            InfoMessage m = new InfoMessage(Severity.ERROR, code, message);
            m.isFatal = true;
            return addMessage(m);
        }

        public List<InfoMessage> getMessages() {
            return messages;
        }

        public boolean hasFatal() {
            return messages.stream().anyMatch(m -> m.isFatal);
        }
    }
}
