/*
 * Runs an optional callback repeatedly on a java.util.Timer background thread, first at once and
 * then every timeInterval milliseconds. resume starts ticking, suspend pauses by discarding the
 * Timer, and stop also drops the callback. The state field keeps repeated resume or suspend calls
 * from acting twice.
 */
package com.zalrebex.project.core.utils;

import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RepeatingTimer {
    private enum State {
        suspended,
        resumed
    }

    /**
     * Read on each tick, so setting it while resumed changes what the next tick runs; with null a
     * tick does nothing.
     */
    private Function0<Unit> eventHandler;
    private State state = State.suspended;
    private long timeInterval;
    private Timer timer;

    public RepeatingTimer(long timeInterval) {
        this.timeInterval = timeInterval;
        this.timer = new Timer();
    }

    public final Function0<Unit> getEventHandler() {
        return this.eventHandler;
    }

    public final void resume() {
        if (this.state == State.resumed) {
            return;
        }
        if (this.timer == null) {
            this.timer = new Timer();
        }
        this.state = State.resumed;
        Timer timer = this.timer;
        if (timer != null) {
            // Uses fixed-delay scheduling with no initial delay; timeInterval must be positive or
            // Timer.schedule throws IllegalArgumentException.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Function0<Unit> eventHandler = RepeatingTimer.this.getEventHandler();
                    if (eventHandler != null) {
                        eventHandler.invoke();
                    }
                }
            }, 0L, this.timeInterval);
        }
    }

    public final void setEventHandler(Function0<Unit> function0Callback) {
        this.eventHandler = function0Callback;
    }

    /**
     * After stop a resume still ticks, but nothing runs until setEventHandler supplies a new
     * callback.
     */
    public final void stop() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
        this.eventHandler = null;
        this.state = State.suspended;
    }

    public final void suspend() {
        if (this.state == State.suspended) {
            return;
        }
        this.state = State.suspended;
        Timer timer = this.timer;
        // Cancelling ends the Timer thread; the field is cleared so a later resume creates a new
        // Timer.
        if (timer != null) {
            timer.cancel();
        }
        this.timer = null;
    }
}
