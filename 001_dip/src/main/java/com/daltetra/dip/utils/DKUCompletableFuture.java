package com.daltetra.dip.utils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/** CompletableFuture helpers for work that throws checked exceptions. */
public class DKUCompletableFuture {
    public interface ThrowingRunnable {
        void run() throws Exception;
    }

    /** Runs the work on the executor; the future fails with what it throws. */
    public static CompletableFuture<Void> runAsync(ThrowingRunnable r, Executor executor) {
        return CompletableFuture.runAsync(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }, executor);
    }

    /** Waits for the result; a failure throws its cause (an Error or Exception as it was thrown). */
    public static <T> T collectResponse(CompletableFuture<T> f) throws Exception {
        try {
            return f.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            while (cause instanceof CompletionException && cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (cause instanceof Exception) throw (Exception) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw e;
        }
    }
}
