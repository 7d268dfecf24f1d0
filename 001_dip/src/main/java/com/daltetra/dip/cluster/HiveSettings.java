package com.daltetra.dip.cluster;

/**
 * How a cluster reaches HiveServer2: host/port/principal, or a whole JDBC URL (useURL), plus the
 * options of the Hive integration.
 */
public class HiveSettings {
    public boolean enabled;
    /** Charts may run on Hive */
    public boolean canChart;
    public boolean useURL;
    /** The JDBC URL when useURL; it may hold a password and is then kept encrypted */
    public String url;
    public String displayedUrl;
    public String driver;
    public String auxJarsAndUdfs;
    public String hiveServer2Host;
    public int hiveServer2Port = 10000;
    public String hiveServer2Principal;
    public String extraUrl;
    public ClusterPropertyList connectionProperties = new ClusterPropertyList();
    public String hiveAdditionalJars;
    public String hiveSparkHome;

    /** The URL setting is a secret field: it is stored encrypted, so readers decrypt it. */
    public static boolean urlContainsSecret() {
        return true;
    }
}
