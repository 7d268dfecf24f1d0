package com.daltetra.dip.connections;

/** A connection to a remote Milvus vector store, reached by its REST API. */
public class MilvusConnection {

    public enum AuthType {
        /** "Authorization: Bearer apiKey" */
        APIKEY,
        /** "Authorization: Bearer user:password" */
        USER_PASS,
        /** no Authorization header */
        NONE
    }

    public static class MilvusConnectionParams {
        /** e.g. http://host:19530 */
        public String url;
        public AuthType authType = AuthType.APIKEY;
        public String apiKey;
        public String user;
        public String password;
    }

    public MilvusConnectionParams params = new MilvusConnectionParams();
}
