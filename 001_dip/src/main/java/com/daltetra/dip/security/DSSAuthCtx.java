package com.daltetra.dip.security;

/** The platform's own authentication context. */
public class DSSAuthCtx extends AuthCtx {
    /** No user: for internal tools that act on no one's behalf. */
    public static DSSAuthCtx newNone() {
        return new DSSAuthCtx();
    }
}
