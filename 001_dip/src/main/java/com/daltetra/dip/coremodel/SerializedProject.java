package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A project's settings, kept in {@code config/projects/<KEY>/params.json}.
 */
public class SerializedProject {
    public String projectKey;
    public String name;
    /** Login of the owner, who has every privilege on the project */
    public String owner;
    public List<PermissionItem> permissions = new ArrayList<>();

    /** Privileges granted to a user or to a group. */
    public static class PermissionItem {
        public String user;
        public String group;
        public boolean readConf;
        public boolean writeConf;
    }
}
