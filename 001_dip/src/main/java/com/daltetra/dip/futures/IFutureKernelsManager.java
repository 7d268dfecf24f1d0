/*
 * Contract for acquiring, releasing, killing and invalidating kernel handles keyed by auth context
 * and a recipe-generation hash.
 */
package com.daltetra.dip.futures;

import com.daltetra.dip.security.AuthCtx;

public interface IFutureKernelsManager {

    void invalidateKernels();
    void releaseKernel(FutureKernelHandle fkh);
    FutureKernelHandle acquireKernel(AuthCtx authCtx, String recipeGenerationMD5) throws Exception;
    boolean isUsable();
    void releaseAndKillKernel(FutureKernelHandle fkh);


}
