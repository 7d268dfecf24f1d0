package com.daltetra.dip.analysis.coreservices.flow;

import com.daltetra.dip.dao.SavedModel;
import com.daltetra.dip.dao.SavedModelsDAO;
import com.daltetra.dip.server.controllers.NotFoundException;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/** Reads of the saved models of a project. Needs a transaction attached to the thread. */
@Service
public class SavedModelsCRUDService {
    @Autowired
    private SavedModelsDAO savedModelsDAO;

    /** The saved model; {@link NotFoundException} if the project has none with this id. */
    public SavedModel getMandatory(String projectKey, String id) throws IOException {
        SavedModel sm = id == null ? null : savedModelsDAO.getOrNull(projectKey, id);
        if (sm == null) {
            throw new NotFoundException("Saved model not found: " + projectKey + "." + id);
        }
        return sm;
    }

    /** The project's saved models of this type, without checking the caller's rights. */
    public List<SavedModel> listUnsafe(String projectKey, SavedModel.SavedModelType type) throws IOException {
        return savedModelsDAO.listUnsafe(projectKey).stream().filter(sm -> sm.savedModelType == type).collect(Collectors.toList());
    }
}
