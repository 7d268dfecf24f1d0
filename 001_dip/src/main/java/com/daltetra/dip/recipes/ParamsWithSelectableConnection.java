package com.daltetra.dip.recipes;

import com.daltetra.dip.datasets.DatasetConnectionUtils;
import com.daltetra.dip.server.services.TaggableObjectsService;

/** Settings of an object that works on a chosen connection. */
public interface ParamsWithSelectableConnection {
    String getConnection();

    void setConnection(String connection);

    /** The connection usage of the object that holds these settings; null: none. */
    DatasetConnectionUtils.UsedConnection collectConnectionUsage(TaggableObjectsService.TaggableObject object);
}
