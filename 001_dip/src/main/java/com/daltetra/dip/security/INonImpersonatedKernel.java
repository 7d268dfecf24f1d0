package com.daltetra.dip.security;

/** A kernel that runs as the backend's own user, never as the user it works for. */
public interface INonImpersonatedKernel {
}
