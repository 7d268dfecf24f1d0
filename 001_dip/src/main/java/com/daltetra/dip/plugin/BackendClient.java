package com.daltetra.dip.plugin;

/**
 * The backend, as seen from plug-in code: the identity the code runs as. The plug-in API hands it out
 * untyped; backend-side code casts it to AuthCtx.
 */
public class BackendClient {
    private final Object authCtx;

    public BackendClient(Object authCtx) {
        this.authCtx = authCtx;
    }

    public Object getAuthCtx() {
        return authCtx;
    }
}
