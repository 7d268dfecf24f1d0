package com.daltetra.dip.remoterun;

/**
 * The environment of a process started by the backend (kernels, remote runs).
 */
public class RemoteRunEnvHelper {
    /** The variable, or null when it is not set */
    public static String getEnv(String name) {
        return System.getenv(name);
    }
}
