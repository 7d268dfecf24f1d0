package com.daltetra.dip.futures;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of the work running in the current thread: a stack of states, the innermost last.
 * A future's thread has its stack read by {@link FutureService}; elsewhere the calls only keep a
 * stack for the thread.
 */
public class FutureProgress {
    private static final ThreadLocal<List<FutureProgressState>> stack = ThreadLocal.withInitial(ArrayList::new);

    /** A state that is popped when closed. */
    public static class AutocloseableFutureProgressState implements AutoCloseable {
        public final FutureProgressState state;

        AutocloseableFutureProgressState(FutureProgressState state) {
            this.state = state;
        }

        @Override
        public void close() {
            popState();
        }
    }

    /** Makes the thread report into the given stack (the one its future shows). */
    static void bind(List<FutureProgressState> states) {
        stack.set(states);
    }

    static void unbind() {
        stack.remove();
    }

    /** A copy of the stack of the given list, taken under its lock. */
    static List<FutureProgressState> snapshot(List<FutureProgressState> states) {
        synchronized (states) {
            List<FutureProgressState> copy = new ArrayList<>();
            for (FutureProgressState s : states) {
                FutureProgressState c = new FutureProgressState(s.name, s.target, s.unit);
                c.cur = s.cur;
                copy.add(c);
            }
            return copy;
        }
    }

    public static FutureProgressState pushState(String name) {
        return pushState(name, 0, FutureProgressState.StateUnit.NONE);
    }

    public static FutureProgressState pushState(String name, double target, FutureProgressState.StateUnit unit) {
        FutureProgressState s = new FutureProgressState(name, target, unit);
        List<FutureProgressState> states = stack.get();
        synchronized (states) {
            states.add(s);
        }
        return s;
    }

    public static void popState() {
        List<FutureProgressState> states = stack.get();
        synchronized (states) {
            if (!states.isEmpty()) {
                states.remove(states.size() - 1);
            }
        }
    }

    public static AutocloseableFutureProgressState pushAutoCloseableState(String name) {
        return new AutocloseableFutureProgressState(pushState(name));
    }

    public static AutocloseableFutureProgressState pushAutoCloseableState(String name, double target, FutureProgressState.StateUnit unit) {
        return new AutocloseableFutureProgressState(pushState(name, target, unit));
    }

    /** Adds to the done units of the innermost state. */
    public static void incrementState(double increment) {
        List<FutureProgressState> states = stack.get();
        synchronized (states) {
            if (!states.isEmpty()) {
                states.get(states.size() - 1).cur += increment;
            }
        }
    }
}
