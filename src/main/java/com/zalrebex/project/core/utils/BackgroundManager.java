package com.zalrebex.project.core.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells whether the app is in the background (no activity started), and tells its listeners and
 * the NotificationCenter (BECOME_BACKGROUND / BECOME_FOREGROUND) when that changes. A short
 * delay keeps an activity change or rotation from counting as going to the background.
 */
public final class BackgroundManager implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onBecameForeground(Activity activity);

        void onBecameBackground(Activity activity);
    }

    private static final long BACKGROUND_DELAY = 500;
    private static BackgroundManager instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable backgroundTransition;
    private boolean inBackground = true;
    private int startedActivities;

    private BackgroundManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized BackgroundManager get(Context context) {
        if (instance == null) {
            instance = new BackgroundManager((Application) context.getApplicationContext());
        }
        return instance;
    }

    public boolean isBackground() {
        return inBackground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        if (backgroundTransition != null) {
            handler.removeCallbacks(backgroundTransition);
            backgroundTransition = null;
        }
        if (inBackground) {
            inBackground = false;
            for (Listener listener : listeners) {
                listener.onBecameForeground(activity);
            }
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.BECOME_FOREGROUND, null);
        }
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        if (startedActivities == 0 && !inBackground) {
            backgroundTransition = () -> {
                backgroundTransition = null;
                inBackground = true;
                for (Listener listener : listeners) {
                    listener.onBecameBackground(activity);
                }
                NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.BECOME_BACKGROUND, null);
            };
            handler.postDelayed(backgroundTransition, BACKGROUND_DELAY);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
