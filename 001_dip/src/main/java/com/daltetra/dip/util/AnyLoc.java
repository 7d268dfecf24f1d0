package com.daltetra.dip.util;

/** Where an object of a project is: its project key and its id in that project. */
public class AnyLoc {
    public final String projectKey;
    public final String localId;

    public AnyLoc(String projectKey, String localId) {
        this.projectKey = projectKey;
        this.localId = localId;
    }

    /** {@code PROJECTKEY.id} */
    public String getFullName() {
        return projectKey + "." + localId;
    }
}
