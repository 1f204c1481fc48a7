/*
 * Runs an action repeatedly at a fixed firstDelay interval while started, and lets restartTimer
 * push the next run back. restartTimer cancels the pending scheduler, runs the action once after
 * period, then resumes the fixed interval. The running flag gates only scheduleFirst. A restart on
 * a stopped timer therefore still runs the action once but does not resume repeating.
 */
package backoff;

import java.util.concurrent.Executor;

public class BackoffTimer {
    private final double firstDelay;
    private final double period;
    private RetryScheduler task;
    private final Runnable action;
    private boolean running = false;
    private final Executor executor;

    public BackoffTimer(Runnable action, double firstDelay, double period, Executor executor) {
        this.action = action;
        this.firstDelay = firstDelay;
        this.period = period;
        this.executor = executor;
    }

    private void cancelTask() {
        if (task != null) task.cancel();
        task = null;
    }

    private void scheduleFirst() {
        if (!running) return;

        task = RetryScheduler.scheduleUnlimited(
            firstDelay,
            executor,
            new RetryScheduler.RetryListener() {
                @Override
                public void onAttempt(RetryScheduler scheduler, int attemptNumber) {
                    action.run();
                }
            }
        );
    }

    public void restartTimer() {
        // Cancelling first keeps the old fixed-interval scheduler from firing alongside the new
        // one-shot.
        cancelTask();

        task = RetryScheduler.scheduleOnce(
            period,
            executor,
            new Runnable() {
                @Override
                public void run() {
                    action.run();
                    scheduleFirst();
                }
            }
        );
    }

    public void start() {
        if (running) return;
        running = true;
        scheduleFirst();
    }

    public void stop() {
        if (!running) return;
        running = false;
        cancelTask();
    }
}
