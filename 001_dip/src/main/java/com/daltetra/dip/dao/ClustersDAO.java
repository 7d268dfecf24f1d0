package com.daltetra.dip.dao;

import com.daltetra.dip.cluster.Cluster;
import com.daltetra.dip.custom.PluginUsagesInspector;

import java.io.IOException;
import java.util.List;

/**
 * Access to the clusters of the instance. The "Unsafe" variants return objects the caller must not
 * change.
 */
public interface ClustersDAO {
    Cluster getOrNull(String id) throws IOException;

    Cluster getOrNullUnsafe(String id) throws IOException;

    Cluster getMandatory(String id) throws IOException;

    Cluster getMandatoryUnsafe(String id) throws IOException;

    void delete(String id) throws IOException;

    List<Cluster> list() throws IOException;

    List<Cluster> listUnsafe() throws IOException;

    /** The plug-in types that clusters use and that can't be loaded */
    List<PluginUsagesInspector.MissingType> listMissingTypes() throws IOException;

    int approximateCount() throws IOException;

    void save(Cluster cluster) throws IOException;

    /** 0 when the cluster does not exist */
    long getLastModifiedOrZero(String id) throws IOException;
}
