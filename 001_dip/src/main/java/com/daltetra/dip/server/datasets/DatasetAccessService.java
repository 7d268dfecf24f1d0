package com.daltetra.dip.server.datasets;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Gives the datasets that recipes and services work on.
 */
@Service
public class DatasetAccessService {
    @Autowired
    private DatasetsDAO datasetsDAO;

    /** A copy of the dataset; throws NotFoundException when it does not exist. */
    public Dataset getMandatory(DatasetLocUtils.DatasetLoc loc) throws IOException {
        return Dataset.fromSerialized(datasetsDAO.getMandatory(loc));
    }
}
