package com.daltetra.dip.futures;

import com.daltetra.dip.security.AuthCtx;

/**
 * Implements the kernel manager with no behaviour. Every release, kill and invalidate call does
 * nothing, and isUsable reports false.
 */
public class NoopFutureKernelsManager implements IFutureKernelsManager {

    @Override
    public void invalidateKernels() {
    }

    @Override
    public void releaseKernel(FutureKernelHandle fkh) {
    }

    @Override
    public FutureKernelHandle acquireKernel(AuthCtx authCtx, String recipeGenerationMD5) throws Exception {
        // Returns null rather than a handle, matching isUsable returning false.
        return null;
    }

    @Override
    public boolean isUsable() {
        return false;
    }

    @Override
    public void releaseAndKillKernel(FutureKernelHandle fkh) {
    }
}
