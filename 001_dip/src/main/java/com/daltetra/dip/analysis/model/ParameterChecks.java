package com.daltetra.dip.analysis.model;

import java.util.ArrayList;
import java.util.List;

/** Collects the errors and warnings found while checking the settings of an ML task. */
public class ParameterChecks {
    public enum Severity {
        ERROR,
        WARNING
    }

    /** One problem: a short title and optional details. */
    public static class Message {
        public Severity severity;
        public String title;
        public String details;

        public Message(Severity severity, String title, String details) {
            this.severity = severity;
            this.title = title;
            this.details = details;
        }
    }

    private final List<Message> messages = new ArrayList<>();

    public void addError(String title, String details) {
        messages.add(new Message(Severity.ERROR, title, details));
    }

    public void addWarning(String title, String details) {
        messages.add(new Message(Severity.WARNING, title, details));
    }

    /** The messages in the order they were added. */
    public List<Message> getMessages() {
        return messages;
    }
}
