package com.daltetra.dip.server.notifications.backend;

/**
 * The change made to a taggable object, as notified to listeners.
 */
public class TaggableObjectChangedEvent {
    /** What kind of edit a project underwent */
    public enum ProjectEditSubtype {
        UNKNOWN
    }
}
