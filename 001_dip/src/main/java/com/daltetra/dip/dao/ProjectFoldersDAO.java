/*
 * Declares the operations on project folders: fetch one by id (nullable or mandatory), list them
 * all, save one, delete one by id.
 */
package com.daltetra.dip.dao;

import java.io.IOException;
import java.util.List;

import com.daltetra.dip.coremodel.ProjectFolder;

/**
 * The project folders of the instance.
 */
public interface ProjectFoldersDAO {
    ProjectFolder getOrNull(String id) throws IOException;

    ProjectFolder getMandatory(String id) throws IOException;

    List<ProjectFolder> list() throws IOException;

    void save(ProjectFolder folder) throws IOException;

    void delete(String id) throws IOException;
}
