/*
 * Counts the steps of an exponential backoff for a listener. start builds a RetryScheduler and
 * reports step 0 at once. Attempt n is then reported as step n + 1, so step k arrives after the
 * delay for attempt k - 1. stop cancels and drops that scheduler, so the next start counts from 0
 * again.
 */
package backoff;

import java.util.concurrent.Executor;

public class BackoffCounter {
    private final RetryScheduler.BackoffParams params;
    private RetryScheduler task;
    private final StepListener listener;
    private final Executor executor;

    public interface StepListener {
        void onStep(int step);
    }


    public BackoffCounter(
        StepListener listener,
        RetryScheduler.BackoffParams params,
            Executor executor
    ) {
        this.listener = listener;
        this.params = params;
        this.executor = executor;
    }

    public void start() {
        // A second start while running is ignored, so no second scheduler is built.
        if (task != null) return;

        task = RetryScheduler.scheduleExponential(
            params.initialDelay,
            params.multiplier,
            params.maxDelay,
                executor,
            new RetryScheduler.RetryListener() {
                @Override
                public void onAttempt(RetryScheduler scheduler, int attemptNumber) {
                    listener.onStep(attemptNumber + 1);
                }
            }
        );

        listener.onStep(0); // Notify that backoff has started
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
