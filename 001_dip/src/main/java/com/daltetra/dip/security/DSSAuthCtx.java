package com.daltetra.dip.security;

/**
 * The contexts the backend makes: for a user, for itself, and for nobody.
 */
public class DSSAuthCtx extends AuthCtx {
    private DSSAuthCtx(String identifier, String dssUser, boolean internalAdmin) {
        super(identifier, dssUser, internalAdmin);
    }

    public static DSSAuthCtx forUser(String login) {
        return new DSSAuthCtx(login, login, false);
    }

    /** The backend itself, allowed everything. */
    public static DSSAuthCtx internalAdminAuth() {
        return new DSSAuthCtx("internal-admin", null, true);
    }

    /** Nobody: allowed nothing that needs a right. */
    public static DSSAuthCtx newNone() {
        return new DSSAuthCtx("none", null, false);
    }
}
