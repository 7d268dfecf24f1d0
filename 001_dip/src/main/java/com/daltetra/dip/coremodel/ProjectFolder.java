package com.daltetra.dip.coremodel;

/**
 * A folder of the projects list, stored as project_folders/&lt;id&gt;.json.
 */
public class ProjectFolder {
    public String id;
    public String name;
    public String parentId;
}
