/*
 * Starts each piece of work in a named daemon thread and keeps its state in a map keyed by a
 * random job id. It builds FutureResponse snapshots from that state on request. The worker thread
 * binds the future's progress list to FutureProgress, so progress pushed inside compute shows up
 * in the responses. waitForFinalResponse joins the thread behind a response that runFuture
 * returned.
 */
package com.daltetra.dip.futures;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.ArrayList;

import org.springframework.stereotype.Service;

import com.daltetra.dip.server.controllers.NotFoundException;
import com.daltetra.dip.util.SecretKeyGenerator;
import com.daltetra.dip.utils.DKULogger;
import com.google.gson.reflect.TypeToken;

/**
 * Runs long work in background threads ("futures"), each known by a job id, and reports its state.
 */
@Service
public class FutureService {
    private static final DKULogger logger = DKULogger.getLogger("dku.futures");

    private final Map<String, RunningFuture<?>> futures = new ConcurrentHashMap<>();

    private static class RunningFuture<T> {
        final String jobId;
        final SimpleFutureThread<T> work;
        final List<FutureProgressState> progress = new ArrayList<>();
        final long startTime = System.currentTimeMillis();
        Thread thread;
        /**
         * These fields are volatile because the worker thread writes them while request threads
         * read them in response().
         */
        volatile boolean done;
        volatile boolean aborted;
        volatile long endTime;
        volatile T result;
        volatile Throwable error;

        RunningFuture(String jobId, SimpleFutureThread<T> work) {
            this.jobId = jobId;
            this.work = work;
        }

        FutureResponse<T> response() {
            FutureResponse<T> r = new FutureResponse<>();
            r.jobId = jobId;
            r.payload = work.getPayload();
            r.startTime = startTime;
            // Running time grows while the future is alive and freezes at endTime; a future
            // started at 1000 and done at 4000 reports 3000.
            r.runningTime = (done ? endTime : System.currentTimeMillis()) - startTime;
            r.alive = !done;
            r.aborted = aborted;
            // A failed future also has hasResult true, with a null result and errorMessage set;
            // only an abort leaves it false.
            r.hasResult = done && !aborted;
            r.result = result;
            // String.valueOf turns a null exception message into "null", so errorMessage is
            // non-null for every failure.
            r.errorMessage = error == null ? null : String.valueOf(error.getMessage());
            r.progress = FutureProgress.snapshot(progress);
            r.log = work.getLog();
            return r;
        }
    }

    /**
     * Starts the work in a new thread and answers its state after at most {@code waitMs}
     * milliseconds (0: at once). {@code responseType} is the type of the answer, for callers that
     * read it back as JSON.
     */
    public <T> FutureResponse<T> runFuture(SimpleFutureThread<T> work, long waitMs, TypeToken<FutureResponse<T>> responseType) throws InterruptedException {
        String jobId = SecretKeyGenerator.generate(8);
        RunningFuture<T> f = new RunningFuture<>(jobId, work);
        f.thread = new Thread(() -> {
            // Binding before compute sends the work's FutureProgress calls into f.progress, which
            // response() copies under its lock.
            FutureProgress.bind(f.progress);
            try {
                f.result = work.compute();
            } catch (InterruptedException e) {
                f.aborted = true;
                logger.infoV("Future %s aborted", jobId);
            } catch (Throwable e) {
                f.error = e;
                logger.errorV(e, "Future %s failed", jobId);
            } finally {
                FutureProgress.unbind();
                f.endTime = System.currentTimeMillis();
                // done is written last, after endTime and the result or error, so a reader that
                // sees done true also sees those values.
                f.done = true;
            }
        }, "future-" + jobId);
        f.thread.setDaemon(true);
        // The entry exists before the thread starts, so the returned jobId can always be looked
        // up.
        futures.put(jobId, f);
        f.thread.start();
        if (waitMs > 0) {
            // join returns early if the work ends sooner; with 0 the response is built at once,
            // usually while the work is still alive.
            f.thread.join(waitMs);
        }
        return f.response();
    }

    /** Waits for the future to finish and answers its final state. */
    @SuppressWarnings("unchecked")
    public <T> FutureResponse<T> waitForFinalResponse(FutureResponse<T> response) throws InterruptedException {
        RunningFuture<T> f = (RunningFuture<T>) futures.get(response.jobId);
        if (f == null) {
            throw new NotFoundException("Future does not exist: " + response.jobId);
        }
        // Blocks without a timeout until the thread ends, whether it succeeded, failed or was
        // aborted.
        f.thread.join();
        return f.response();
    }
}
