package com.daltetra.dip.security;

/** Who an action runs as. */
public class AuthCtx {
}
