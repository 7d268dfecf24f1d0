package com.daltetra.dip.coremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of projects ({@code config/project_folders/<id>.json}). A folder without parent sits
 * in the root folder.
 */
public class ProjectFolder {
    public static final String ROOT_ID = "ROOT";

    /** The file name, not stored in the file */
    public transient String id;
    public String name;
    public String parentId;
    public String owner;
    public List<String> projectKeys = new ArrayList<>();
}
