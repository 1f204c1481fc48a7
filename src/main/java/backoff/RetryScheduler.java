/*
 * Schedules listener callbacks with a delay chosen per attempt by a DelayPolicy, either without
 * limit or up to a fixed count. Each tick passes from one static single-thread
 * ScheduledExecutorService, shared by all instances, to the caller's Executor, which runs
 * attempt(). attempt reports the zero-based count, increments it and only then schedules the next
 * tick, so ticks of one instance follow one another. The constructor schedules the first tick, so
 * building an instance starts it. cancel only sets a flag: a pending tick still fires but does
 * nothing.
 */
package backoff;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RetryScheduler {

    public static class BackoffParams {
        public final double initialDelay;
        public final double multiplier;
        public final double maxDelay;

        public BackoffParams(double initialDelay, double multiplier, double maxDelay) {
            this.initialDelay = initialDelay;
            this.multiplier = multiplier;
            this.maxDelay = maxDelay;
        }
    }

    public interface RetryListener {
        void onAttempt(RetryScheduler scheduler, int attemptNumber);
    }

    public interface DelayPolicy {
        double delayFor(int attemptNumber);
    }

    private static class ConstantDelay implements DelayPolicy {
        private final double delay;

        public ConstantDelay(double delay) {
            this.delay = delay;
        }

        @Override
        public double delayFor(int attemptNumber) {
            return delay;
        }
    }

    private static class ExponentialDelay implements DelayPolicy {

        private final double initialDelay;
        private final double multiplier;
        private final double maxDelay;

        public ExponentialDelay(double initialDelay, double multiplier, double maxDelay) {
            this.initialDelay = initialDelay;
            this.multiplier = multiplier;
            this.maxDelay = maxDelay;
        }

        @Override
        public double delayFor(int attemptNumber) {
            // The delay grows by multiplier per attempt and is capped: with 1, 2 and 10, attempts
            // 0 to 4 wait 1, 2, 4, 8 and min(16, 10) = 10.
            return Math.min(initialDelay * Math.pow(multiplier, attemptNumber), maxDelay);
        }
    }

    private final RetryListener listener;
    private final DelayPolicy delayPolicy;
    private final Executor executor;

    private int attempt = 0;
    private boolean cancelled = false;

    private final int maxAttempts;
    /**
     * When false, maxAttempts is not consulted and attempt() keeps rescheduling until cancel.
     */
    private final boolean limited;

    private static ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    private RetryScheduler(
        RetryListener listener,
        DelayPolicy delayPolicy,
        int maxAttempts,
            Executor executor
    ) {
        this(listener, delayPolicy, true, maxAttempts, executor);
    }

    private RetryScheduler(RetryListener listener, DelayPolicy delayPolicy, Executor executor) {
        this(listener, delayPolicy, false, 0, executor);
    }

    /**
     * A limit of 1 makes the scheduler stop itself after the single run of r.
     */
    public static RetryScheduler scheduleOnce(double delay, Executor executor, Runnable r) {
        return new RetryScheduler(new RetryListener() {
            @Override
            public void onAttempt(RetryScheduler scheduler, int attemptNumber) {
                r.run();
            }
        }, new ConstantDelay(delay), 1, executor);
    }

    private void runTick() {
        attempt();
    }

    private void submitTick() {
        // Hands the tick off so the listener runs on the caller's executor, not on the shared
        // scheduling thread.
        executor.execute(this::runTick);
    }

    private RetryScheduler(RetryListener listener, DelayPolicy delayPolicy, boolean limited, int maxAttempts, Executor executor) {
        this.listener = listener;
        this.delayPolicy = delayPolicy;
        this.maxAttempts = maxAttempts;
        this.limited = limited;
        this.executor = executor;
        scheduleNext();
    }

    public static RetryScheduler scheduleUnlimited(double delay, Executor executor, RetryListener listener) {
        return new RetryScheduler(listener, new ConstantDelay(delay), executor);
    }

    public static RetryScheduler scheduleExponential(
        double initialDelay,
        double multiplier,
        double maxDelay,
            Executor executor,
        RetryListener listener
    ) {
        return new RetryScheduler(listener, new ExponentialDelay(initialDelay, multiplier, maxDelay), executor);
    }

    private void scheduleNext() {
        double delay = delayPolicy.delayFor(attempt);

        // Seconds become whole milliseconds by truncation: 0.0015 s gives 1 ms.
        long delayMillis = (long) (delay * 1000);

        scheduler.schedule(this::submitTick, delayMillis, TimeUnit.MILLISECONDS);
    }

    public void attempt() {
        if (cancelled) return;

        listener.onAttempt(this, attempt);

        attempt++;
        // With maxAttempts 1, the first call moves attempt to 1 and cancels, so nothing is
        // rescheduled.
        if (limited && attempt >= maxAttempts) cancelled = true;

        if (!cancelled) {
            scheduleNext();
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
