package com.daltetra.dip.llm.kernel;

import com.daltetra.dip.dataflow.jobrunner.JobContext;
import com.daltetra.dip.resourceusage.ComputeResourceUsageContext;
import com.daltetra.dip.resourceusage.CurrentComputeResourceUsageContext;
import com.daltetra.dip.utils.DKULogger;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A pool of kernels K, in groups (one group per key of the kernels' settings). A request goes to the
 * least busy kernel of its group; a new kernel is created (from the desc D) and started when every
 * kernel of the group has its soft maximum of requests in flight and the global maximum of kernels
 * allows it. A kernel never has more than its hard maximum of requests: further ones wait. Kernels
 * without requests for the autoscale window are stopped, and when the global maximum is reached an
 * idle kernel of another group makes room.
 */
public class KernelPool<K, D extends S, S> {
    public enum DeathReason {
        IDLE, FAILED_TO_START, MAKE_ROOM, KILLED
    }

    /** How the pool makes, starts, sizes and stops its kernels. */
    public interface KernelController<K, D, S> {
        K createKernel(D desc);

        CompletableFuture<Void> startKernel(K kernel, D desc);

        int getGlobalMaxKernelCount();

        int getAutoscaleTimeWindowSeconds();

        int getHardMaxParallelRequests(S desc);

        int getSoftMaxParallelRequests(S desc);

        CompletableFuture<Void> killKernel(K kernel);

        boolean isAlive(K kernel);

        String getKernelId(K kernel);

        /** Gives the current (kernel start) thread the usage and job contexts of the work that asked for the kernel. */
        default void setKernelContext(ComputeResourceUsageContext cruContext, JobContext jobContext, DKULogger logger) {
            CurrentComputeResourceUsageContext.set(cruContext);
            JobContext.setCurrentJobContext(jobContext);
            logger.debug("Kernel context: " + cruContext + ", job " + jobContext);
        }
    }

    public static class PoolDump {
        public int kernelCount;
        public int requestCount;
        /** Only in a full dump */
        public List<KernelDump> kernels;
    }

    public static class KernelDump {
        public String kernelId;
        public String group;
        public int requestsInFlight;
        public boolean alive;
    }

    private class Slot {
        final K kernel;
        final String group;
        final CompletableFuture<Void> started;
        int inFlight;
        long lastUsed = System.currentTimeMillis();

        Slot(K kernel, String group, CompletableFuture<Void> started) {
            this.kernel = kernel;
            this.group = group;
            this.started = started;
        }
    }

    private final KernelController<K, D, S> controller;
    private final DKULogger logger;
    private final ExecutorService dispatcher;
    private final List<Slot> slots = new ArrayList<>();
    private final Set<CompletableFuture<?>> requests = ConcurrentHashMap.newKeySet();

    public KernelPool(KernelController<K, D, S> controller, KernelScalingStrategyBuilder scaling, KernelPoolThreadFactory threadFactory, DKULogger logger) {
        this.controller = controller;
        this.logger = logger;
        this.dispatcher = Executors.newCachedThreadPool(threadFactory);
    }

    /**
     * Runs the call on a kernel of the group, started first if needed.
     *
     * @param request the request, for the logs
     */
    public <T> CompletableFuture<T> handle(Function<K, CompletableFuture<T>> call, D desc, String groupKey, Object request) {
        CompletableFuture<T> ret = new CompletableFuture<>();
        requests.add(ret);
        ret.whenComplete((r, e) -> requests.remove(ret));
        dispatcher.execute(() -> {
            Slot slot = null;
            try {
                slot = acquire(desc, groupKey);
                try {
                    slot.started.join();
                } catch (RuntimeException e) {
                    kill(slot, DeathReason.FAILED_TO_START);
                    throw e;
                }
                logger.info("Sending " + request.getClass().getSimpleName() + " to kernel " + controller.getKernelId(slot.kernel));
                final Slot used = slot;
                call.apply(slot.kernel).whenComplete((r, e) -> {
                    release(used);
                    if (e != null) ret.completeExceptionally(e); else ret.complete(r);
                });
            } catch (Throwable e) {
                if (slot != null) release(slot);
                ret.completeExceptionally(e);
            }
        });
        return ret;
    }

    private synchronized Slot acquire(D desc, String group) throws InterruptedException {
        while (true) {
            long now = System.currentTimeMillis();
            long window = controller.getAutoscaleTimeWindowSeconds() * 1000L;
            for (Slot s : new ArrayList<>(slots)) {
                if (s.inFlight == 0 && s.started.isDone() && (!controller.isAlive(s.kernel) || now - s.lastUsed > window)) {
                    kill(s, DeathReason.IDLE);
                }
            }
            Slot best = slots.stream().filter(s -> s.group.equals(group)).min(Comparator.comparingInt(s -> s.inFlight)).orElse(null);
            if (best == null || best.inFlight >= controller.getSoftMaxParallelRequests(desc)) {
                if (slots.size() >= controller.getGlobalMaxKernelCount()) {
                    slots.stream().filter(s -> !s.group.equals(group) && s.inFlight == 0 && s.started.isDone()).findFirst()
                            .ifPresent(s -> kill(s, DeathReason.MAKE_ROOM));
                }
                if (slots.size() < controller.getGlobalMaxKernelCount()) {
                    K kernel = controller.createKernel(desc);
                    logger.info("Starting kernel " + controller.getKernelId(kernel) + " for " + group);
                    best = new Slot(kernel, group, controller.startKernel(kernel, desc));
                    slots.add(best);
                }
            }
            if (best != null && best.inFlight < controller.getHardMaxParallelRequests(desc)) {
                best.inFlight++;
                return best;
            }
            wait(1000);
        }
    }

    private synchronized void release(Slot slot) {
        slot.inFlight--;
        slot.lastUsed = System.currentTimeMillis();
        notifyAll();
    }

    private synchronized void kill(Slot slot, DeathReason reason) {
        if (slots.remove(slot)) {
            logger.info("Stopping kernel " + controller.getKernelId(slot.kernel) + " (" + reason + ")");
            controller.killKernel(slot.kernel);
            notifyAll();
        }
    }

    public synchronized PoolDump dump(boolean full) {
        PoolDump ret = new PoolDump();
        ret.kernelCount = slots.size();
        ret.requestCount = requests.size();
        if (full) {
            ret.kernels = new ArrayList<>();
            for (Slot s : slots) {
                KernelDump k = new KernelDump();
                k.kernelId = controller.getKernelId(s.kernel);
                k.group = s.group;
                k.requestsInFlight = s.inFlight;
                k.alive = controller.isAlive(s.kernel);
                ret.kernels.add(k);
            }
        }
        return ret;
    }

    /** Fails every pending request (the kernels are left running). */
    public void killAllRequests() {
        for (CompletableFuture<?> f : new ArrayList<>(requests)) {
            f.completeExceptionally(new CancellationException("Request killed"));
        }
    }

    public synchronized void killAllKernels(DeathReason reason) {
        for (Slot s : new ArrayList<>(slots)) {
            kill(s, reason);
        }
    }
}
