/*
 * Bridges Android activity lifecycle callbacks to an AppLifecycleListener for session tracking.
 * Only create, pause and resume do any work. Create calls activityCreated with the activity, while
 * pause and resume push the activity's simple class name into the listener's pausedActivities and
 * resumedActivities. Each of these three handlers catches any Throwable, logs it and reports it
 * when a crash reporter is available, so failures from the listener are caught here instead of
 * propagating into the framework's callback dispatch.
 */
package ir.dorravo.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import ir.dorravo.common.log.MetrixLogger;
import ir.dorravo.crash.CrashReporter;
import ir.dorravo.di.MetrixComponent;
import ir.dorravo.di.MetrixComponentImpl;
import ir.dorravo.internal.ComponentHolder;
import ir.dorravo.utils.MetrixUnhandledException;

import kotlin.jvm.internal.Intrinsics;

public final class SessionLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public final AppLifecycleListener listener;

    public SessionLifecycleCallbacks(AppLifecycleListener metrixAppLifecycleListener) {
        // Fails fast on a null listener, since every working handler dereferences it.
        Intrinsics.checkNotNullParameter(metrixAppLifecycleListener, "metrixAppLifecycleListener");
        this.listener = metrixAppLifecycleListener;
    }

    /**
     * Runs on the main thread as a framework callback; the listener call is the only step here
     * that changes session state.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            MetrixLogger.INSTANCE.debug("Session", "Activity " + activity.getClass().getSimpleName() + " was created.");
            this.listener.activityCreated(activity);
        } catch (Throwable e1) {
            MetrixLogger.INSTANCE.error("Unhandled error occurred in Metrix " + "Main Thread", new MetrixUnhandledException(e1));
            MetrixComponent component = ComponentHolder.metrixComponent;
            if (component != null) {
                CrashReporter crashReporter = ((MetrixComponentImpl) component).crashReporter();
                if (crashReporter != null) {
                    crashReporter.reportException(e1, "Unhandled error occurred in Metrix " + "Main Thread");
                }
            }
        }


    }

    /**
     * Destroy, start, stop and save-state events play no part in sessions; these handlers only
     * enforce non-null arguments and throw on null.
     */
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            MetrixLogger.INSTANCE.debug("Session", "Activity " + activity.getClass().getSimpleName() + " was paused.");
            // Only the simple class name is passed on, so two activities with the same simple name
            // in different packages look identical to the session.
            this.listener.pausedActivities.accept(activity.getClass().getSimpleName());
        } catch (Throwable e1) {
            MetrixLogger.INSTANCE.error("Unhandled error occurred in Metrix " + "Main Thread", new MetrixUnhandledException(e1));
            MetrixComponent component = ComponentHolder.metrixComponent;
            if (component != null) {
                CrashReporter crashReporter = ((MetrixComponentImpl) component).crashReporter();
                if (crashReporter != null) {
                    crashReporter.reportException(e1, "Unhandled error occurred in Metrix " + "Main Thread");
                }
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        try {
            MetrixLogger.INSTANCE.debug("Session", "Activity " + activity.getClass().getSimpleName() + " was resumed.");
            this.listener.resumedActivities.accept(activity.getClass().getSimpleName());
        } catch (Throwable e1) {
            MetrixLogger.INSTANCE.error("Unhandled error occurred in Metrix " + "Main Thread", new MetrixUnhandledException(e1));
            MetrixComponent component = ComponentHolder.metrixComponent;
            if (component != null) {
                CrashReporter crashReporter = ((MetrixComponentImpl) component).crashReporter();
                if (crashReporter != null) {
                    crashReporter.reportException(e1, "Unhandled error occurred in Metrix " + "Main Thread");
                }
            }
        }

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }
}
