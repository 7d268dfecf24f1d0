/*
 * Keeps each cluster as a JSON file named after its id in the clusters folder. Reads go through
 * the transaction from TransactionContext.retrieveRead, and writes through retrieveWrite. The id
 * is never taken from the file contents: getOrNull overwrites it with the file name after reading.
 * Each public read has an unsafe twin that only swaps readObject for readObjectUnsafe. Listing and
 * the missing-type scan walk the folder and feed each file name back through getMandatory.
 */
package com.daltetra.dip.dao.impl;

import com.daltetra.dip.cluster.Cluster;
import com.daltetra.dip.custom.PluginUsagesInspector;
import com.daltetra.dip.dao.ClustersDAO;
import com.daltetra.dip.exceptions.UnavailableDSSObjectException;
import com.daltetra.dip.exceptions.UnavailableTypeException;
import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.transactions.TransactionContext;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.utils.ExtensionFilter;
import com.daltetra.dip.transactions.fs.utils.FileFilter;
import com.daltetra.dip.transactions.ifaces.RWTransactionRef;
import com.daltetra.dip.transactions.ifaces.TransactionRef;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class FilesBasedClustersDAO implements ClustersDAO {
	private RelFile getClusterFolder() {
		return new RelFile("clusters");
	}

	/**
	 * Maps an id to clusters/<id>.json, so "gpu" becomes clusters/gpu.json. The id is not checked
	 * here.
	 */
	private RelFile getClusterFile(String id) {
		return new RelFile("clusters", id + ".json");
	}

	@Override
	public Cluster getOrNull(String id) throws IOException {
		return getOrNull(id, false);
	}

	@Override
	public Cluster getOrNullUnsafe(String id) throws IOException {
		return getOrNull(id, true);
	}

	@Override
	public Cluster getMandatory(String id) throws IOException {
		return getMandatory(id, false);
	}

	@Override
	public Cluster getMandatoryUnsafe(String id) throws IOException {
		return getMandatory(id, true);
	}

	private Cluster getMandatory(String id, boolean unsafe) throws IOException {
		Cluster cluster = getOrNull(id, unsafe);
		if (cluster == null) {
			throw new NotFoundException("Cluster does not exist: " + id);
		}
		return cluster;
	}

	/**
	 * Returns null when no such file exists rather than failing. Errors from the read calls
	 * propagate.
	 */
	private Cluster getOrNull(String id, boolean unsafe) throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile clusterFile = getClusterFile(id);
		if (!t.isFile(clusterFile)) {
			return null;
		}
		Cluster cluster;
		if (unsafe) {
			cluster = t.readObjectUnsafe(clusterFile, Cluster.class);
		} else {
			cluster = t.readObject(clusterFile, Cluster.class);
		}
		// Sets the id from the requested name, so the object matches its file whatever the file
		// contents hold for it.
		cluster.id = id;
		return cluster;
	}

	@Override
	public void delete(String id) throws IOException {
		RWTransactionRef t = TransactionContext.retrieveWrite();
		RelFile clusterFile = getClusterFile(id);
		t.deleteFile(clusterFile);
	}

	@Override
	public List<Cluster> list() throws IOException {
		return list(false);
	}

	@Override
	public List<Cluster> listUnsafe() throws IOException {
		return list(true);
	}

	/**
	 * A missing folder yields an empty list. A file that cannot be read is logged with its stack
	 * trace and skipped, so one broken file does not hide the rest.
	 */
	private List<Cluster> list(boolean unsafe) throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile clusterFolder = getClusterFolder();
		List<Cluster> ret = new ArrayList<>();
		if (t.exists(clusterFolder)) {
			for (RelFile f : t.listFiles(clusterFolder, ExtensionFilter.json())) {
				try {
					// Strips only a trailing .json, so clusters/gpu.json gives the id gpu.
					String id = StringUtils.removeEnd(f.getLeafName(), ".json");
					ret.add(getMandatory(id, unsafe));
				} catch (Exception e) {
					logger.error("Failed to read cluster file: " + f, e);
				}
			}
		}
		return ret;
	}

	@Override
	public List<PluginUsagesInspector.MissingType> listMissingTypes() throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile clusterFolder = getClusterFolder();
		List<PluginUsagesInspector.MissingType> ret = new ArrayList<>();
		if (t.exists(clusterFolder)) {
			for (RelFile f : t.listFiles(clusterFolder, ExtensionFilter.json())) {
				try {
					String id = StringUtils.removeEnd(f.getLeafName(), ".json");
					getMandatory(id, true);
				} catch (UnavailableTypeException ute) {
					ret.add(new PluginUsagesInspector.MissingType(ute.missingType, "cluster", null, null, ute.missingPluginId));
				} catch (UnavailableDSSObjectException udoe) {
					ret.add(new PluginUsagesInspector.MissingType(udoe.unavailableStepInfo.elementId, "cluster", null, null, udoe.unavailableStepInfo.pluginId));
				}
			}
		}
		return ret;
	}

    @Override
    public int approximateCount() throws IOException {
    	TransactionRef t = TransactionContext.retrieveRead();
		RelFile clusterFolder = getClusterFolder();
		if (!t.exists(clusterFolder)) {
			return 0;
		}
		return t.listFiles(clusterFolder, FileFilter.json()).size();
    }

	@Override
	public void save(Cluster cluster) throws IOException {
		RWTransactionRef t = TransactionContext.retrieveWrite();
		RelFile clusterFile = getClusterFile(cluster.id);
		t.writeObject(clusterFile, cluster);
	}

	static DKULogger logger = DKULogger.getLogger("dku.clusters.dao");

    @Override
	public long getLastModifiedOrZero(String id) throws IOException {
		TransactionRef t = TransactionContext.retrieveRead();
		RelFile clusterFile = getClusterFile(id);
		if (!t.isFile(clusterFile)) {
			return 0;
		}
		return t.getLastModified(clusterFile);
    }
}
