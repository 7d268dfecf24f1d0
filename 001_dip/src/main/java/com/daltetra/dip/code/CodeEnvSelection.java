package com.daltetra.dip.code;

/** Which code env an object runs in. */
public class CodeEnvSelection {
    public enum EnvMode {
        /** the project's default env */
        INHERIT,
        /** the platform's built-in env */
        USE_BUILTIN_MODE,
        /** the env named by envName */
        EXPLICIT_ENV
    }

    public EnvMode envMode = EnvMode.INHERIT;
    public String envName;

    public static CodeEnvSelection inherit() {
        CodeEnvSelection ret = new CodeEnvSelection();
        ret.envMode = EnvMode.INHERIT;
        return ret;
    }
}
