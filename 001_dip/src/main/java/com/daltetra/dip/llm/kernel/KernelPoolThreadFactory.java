package com.daltetra.dip.llm.kernel;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon threads named {@code <name>-kernel-pool-<n>}, which dispatch a pool's requests. */
public class KernelPoolThreadFactory implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public KernelPoolThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-kernel-pool-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
