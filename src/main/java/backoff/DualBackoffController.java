/*
 * Drives two backoff counters from one started/stopped state. start and stop set the state and
 * leave their own counter as the only one running. The phase switches stop one counter and start
 * the other only when the state matches. Both counters share paramsA and executor.
 */
package backoff;

import java.util.concurrent.Executor;

public class DualBackoffController {

    private enum RunState {
        Started,
        Stopped
    }

    private final BackoffCounter startBackoff;
    private final BackoffCounter stopBackoff;
    private RunState state = RunState.Stopped;

    public DualBackoffController(
        BackoffCounter.StepListener listenerA,
        BackoffCounter.StepListener listenerB,
        RetryScheduler.BackoffParams paramsA,
            Executor executor
    ) {
        startBackoff = new BackoffCounter(listenerA, paramsA, executor);
        stopBackoff = new BackoffCounter(listenerB, paramsA, executor);
    }

    public void switchToPhaseB() {
        startBackoff.stop();
        // In the Started state, phase B only stops the start counter, leaving neither counter
        // running.
        if (state == RunState.Stopped)
            stopBackoff.start();
    }

    public void switchToPhaseA() {
        stopBackoff.stop();
        if (state == RunState.Started)
            startBackoff.start();
    }

    public void start() {
        state = RunState.Started;
        stopBackoff.stop();
        startBackoff.start();
    }

    public void stop() {
        state = RunState.Stopped;
        startBackoff.stop();
        stopBackoff.start();
    }
}
