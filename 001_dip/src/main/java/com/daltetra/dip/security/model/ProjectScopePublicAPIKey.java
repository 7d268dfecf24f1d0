package com.daltetra.dip.security.model;

import java.util.ArrayList;

/** An API key of a project ({@code apikeys.json}); {@code key} is the secret, possibly stored as "sha256:" hash. */
public class ProjectScopePublicAPIKey {
    public String id;
    public String label;
    public String key;

    /** The content of a project's {@code apikeys.json}. */
    public static class KeyList extends ArrayList<ProjectScopePublicAPIKey> {
    }
}
