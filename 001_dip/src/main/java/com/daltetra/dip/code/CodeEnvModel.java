package com.daltetra.dip.code;

/** Code envs and the objects that use them. */
public class CodeEnvModel {
    public enum EnvLang {
        PYTHON("python"),
        R("R");

        private final String languageInfo;

        EnvLang(String languageInfo) {
            this.languageInfo = languageInfo;
        }

        /** The language's name as written in messages */
        public String getLanguageInfo() {
            return languageInfo;
        }
    }

    /** The kinds of objects that use a code env. */
    public enum EnvUsage {
        RETRIEVABLE_KNOWLEDGE
    }

    /** One object of a project using one code env. */
    public static class CodeEnvUsage {
        public final EnvLang envLang;
        public final String envName;
        public final EnvUsage envUsage;
        public final String projectKey;
        public final String objectId;

        public CodeEnvUsage(EnvLang envLang, String envName, EnvUsage envUsage, String projectKey, String objectId) {
            this.envLang = envLang;
            this.envName = envName;
            this.envUsage = envUsage;
            this.projectKey = projectKey;
            this.objectId = objectId;
        }
    }
}
