package com.daltetra.dip.hadoop;

import com.daltetra.dip.ApplicationConfigurator;

import java.util.Map;

/**
 * Whether this instance integrates with Hadoop, and the Kerberos login of its processes. Hadoop is
 * on when the environment variable DKU_HADOOP_ENABLED is "true" (set by the install's env file).
 */
public class HadoopLoader {
    private static final boolean hadoopEnabled = "true".equals(System.getenv("DKU_HADOOP_ENABLED"));

    public static boolean hadoopEnabled() {
        return hadoopEnabled;
    }

    /** Setting hadoop.kerberos.login.enabled: processes then log in from the instance's ticket cache */
    public static boolean isKerberosLoginEnabled() {
        return hadoopEnabled && "true".equals(ApplicationConfigurator.getParams().getParam("hadoop.kerberos.login.enabled"));
    }

    /** Points the child process at the instance's Kerberos ticket cache (KRB5CCNAME) */
    public static void addTicketCacheEnvVar(Map<String, String> env) {
        env.put("KRB5CCNAME", ApplicationConfigurator.getFile("run", "krb5cc").getAbsolutePath());
    }
}
