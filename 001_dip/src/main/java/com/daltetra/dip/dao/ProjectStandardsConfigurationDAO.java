package com.daltetra.dip.dao;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.daltetra.dip.projectstandards.ProjectStandardsConfiguration;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.ifaces.TransactionRef;

/**
 * The instance's project standards configuration ({@code config/project-standards.json}); a new,
 * empty one when the file is absent. Through the transaction attached to the thread.
 */
@Service
public class ProjectStandardsConfigurationDAO {
    private static final RelFile FILE = RelFile.global("project-standards.json");

    /** A copy the caller may change. */
    public ProjectStandardsConfiguration read() throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        return t.isFile(FILE) ? t.readObject(FILE, ProjectStandardsConfiguration.class) : new ProjectStandardsConfiguration();
    }

    /** The configuration, which the caller must not change. */
    public ProjectStandardsConfiguration getUnsafe() throws IOException {
        TransactionRef t = TransactionContext.retrieveRead();
        return t.isFile(FILE) ? t.readObjectUnsafe(FILE, ProjectStandardsConfiguration.class) : new ProjectStandardsConfiguration();
    }

    public void save(ProjectStandardsConfiguration configuration) throws IOException {
        TransactionContext.retrieveWrite().writeObject(FILE, configuration);
    }
}
