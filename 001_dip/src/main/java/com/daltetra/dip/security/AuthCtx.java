package com.daltetra.dip.security;

/**
 * Who is acting: a user of the instance, or the backend itself.
 */
public class AuthCtx {
    private final String identifier;
    /** The login of the user acting, null when no user is behind the context */
    private final String dssUser;
    private final boolean internalAdmin;

    protected AuthCtx(String identifier, String dssUser, boolean internalAdmin) {
        this.identifier = identifier;
        this.dssUser = dssUser;
        this.internalAdmin = internalAdmin;
    }

    public String getIdentifier() {
        return identifier;
    }

    /** The login of the user acting, or the identifier when no user is behind the context. */
    public String getAssociatedDSSUserOrIdentifier() {
        return dssUser != null ? dssUser : identifier;
    }

    /** The login of the user acting, or null. */
    public String getDSSUser() {
        return dssUser;
    }

    /** The backend acting for itself, with every right. */
    public boolean isInternalAdmin() {
        return internalAdmin;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
