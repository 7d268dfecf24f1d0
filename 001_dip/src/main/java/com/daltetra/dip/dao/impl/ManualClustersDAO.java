/*
 * Holds clusters in memory in a map sorted by id, providing the ClustersDAO operations without
 * files or transactions. Safe and unsafe methods behave the same, and no missing types are ever
 * reported. Stored clusters are the very objects passed in, so later changes to them show through.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.cluster.Cluster;
import com.daltetra.dip.custom.PluginUsagesInspector;
import com.daltetra.dip.dao.ClustersDAO;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ManualClustersDAO implements ClustersDAO {

	/**
	 * A TreeMap keeps keys sorted, so list returns clusters in id order. A null id throws when
	 * used as a key.
	 */
	private final Map<String, Cluster> clusters = Maps.newTreeMap();

    public ManualClustersDAO() {

    }

    /**
     * A later cluster with an id already seen replaces the earlier one.
     */
    public ManualClustersDAO(Cluster... clusters) {
        for (Cluster cluster: clusters) {
            this.clusters.put(cluster.id, cluster);
        }
    }

    @Override
	public Cluster getOrNull(String id) throws IOException {
		return clusters.get(id);
    }

    @Override
	public Cluster getOrNullUnsafe(String id) throws IOException {
		return getOrNull(id);
    }

    @Override
	public Cluster getMandatory(String id) throws IOException {
		Cluster cluster = getOrNull(id);
		if (cluster == null) {
			throw new NotFoundException("Cluster does not exist: " + id);
		}
		return cluster;
    }

    @Override
	public Cluster getMandatoryUnsafe(String id) throws IOException {
		return getMandatory(id);
    }

    @Override
	public void delete(String id) throws IOException {
		// Removing an absent id does nothing.
		clusters.remove(id);
    }

    @Override
	public List<Cluster> list() throws IOException {
		List<Cluster> ret = Lists.newArrayList();
		for (String id : clusters.keySet()) {
			ret.add(clusters.get(id));
		}
		return ret;
    }

    @Override
	public List<Cluster> listUnsafe() throws IOException {
		return list();
    }

    @Override
	public List<PluginUsagesInspector.MissingType> listMissingTypes() throws IOException {
		return Lists.newArrayList();
	}

    @Override
    public int approximateCount() throws IOException {
		return clusters.size();
    }

    @Override
	public void save(Cluster cluster) throws IOException {
		clusters.put(cluster.id, cluster);
    }

    @Override
	public long getLastModifiedOrZero(String id) throws IOException {
		return 1;
	}
}
