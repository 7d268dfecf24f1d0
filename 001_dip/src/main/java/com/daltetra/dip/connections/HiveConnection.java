/*
 * Holds the settings of a HiveServer2 JDBC connection: whether writes and managed datasets are
 * allowed, and the server's address, driver and session settings in its params.
 */
package com.daltetra.dip.connections;

import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.hive.HiveServer2ConnectionPoolService;

import java.util.ArrayList;
import java.util.List;

/**
 * A connection to HiveServer2 over JDBC.
 */
public class HiveConnection extends DSSConnection {
    public boolean allowWrite = true;
    public boolean allowManagedDatasets = true;
    public Params params = new Params();
    /**
     * Being transient, the pool service is left out of the serialized settings. It is supplied
     * only through the constructor.
     */
    private final transient HiveServer2ConnectionPoolService poolService;

    public static class Params {
        public String db;
        /** hiveconf variables set on each session */
        public List<SimpleKeyValue> hiveconf = new ArrayList<>();
        public boolean useUrl;
        public String customUrl;
        public String customDisplayedUrl;
        public String customDriver;
        public String auxJarsAndUdfs;
        public String host;
        public int port;
        public String principal;
        public List<SimpleKeyValue> properties = new ArrayList<>();
        public String extraUrl;
    }

    /**
     * The pool service is required here, so the class has no no-argument constructor.
     */
    public HiveConnection(HiveServer2ConnectionPoolService poolService) {
        this.poolService = poolService;
    }
}
