/*
 * Owns the persisted state of the current session, each part backed by MetrixStorage under a fixed
 * key. The state is an ordered list of visited activities with resume times and accumulated
 * durations, a first-session flag and the last activity pause time. SessionStartCallable and
 * SessionDurationUpdater read and write the flag and the pause time through the property
 * references in delegatedProperties. addActivity appends entries, and finishActivity adds the time
 * spent in the last activity since its most recent resume.
 */
package ir.dorravo.session;

import android.content.Context;

import ir.dorravo.common.MetrixStorage;
import ir.dorravo.common.PersistedItem;
import ir.dorravo.common.PersistedList;
import ir.dorravo.common.Time;
import ir.dorravo.common.log.MetrixLogger;
import ir.dorravo.dispatch.EventCourier;
import ir.dorravo.dispatch.MessagingComponent;
import ir.dorravo.internal.Clock;
import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixLifecycle;
import ir.dorravo.session.SessionActivity;
import ir.dorravo.session.SessionException;

import io.reactivex.rxjava3.core.Completable;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.collections.CollectionsKt;
import kotlin.TuplesKt;

public final class SessionTracker {


    public final Clock timeProvider;
    public final EventCourier eventCourier;
    public final MetrixConfig config;
    public final MetrixLifecycle lifecycle;
    public final AppLifecycleListener appLifecycleListener;
    public final SessionIdProvider sessionIdProvider;
    public final Context context;
    public final LastSessionHolder lastSessionHolder;
    /**
     * The last element is the one that finishActivity and SessionStartCallable compare against;
     * in-place edits to entries are written back by calling save.
     */
    public final PersistedList<SessionActivity> sessionFlow;
    /**
     * Defaults to true when nothing is stored yet, so a session start counts as the first until
     * SessionStartCallable sets the flag to false.
     */
    public final PersistedItem firstSession;
    public final k.c.a.b<Boolean> sessionSubject;
    /**
     * Defaults to a zero-millisecond Time when nothing has been stored; SessionDurationUpdater
     * passes it to sendSessionStop.
     */
    public final PersistedItem activityPauseTime;


    public SessionTracker(
            Clock timeProvider,
            EventCourier eventCourier,
            MetrixConfig metrixConfig,
            MetrixLifecycle lifecycle,
            AppLifecycleListener appLifecycleListener,
            SessionIdProvider sessionIdProvider,
            MessagingComponent postOffice,
            Context context,
            LastSessionHolder lastSessionHolder,
            MetrixStorage metrixStorage
    ) {

        this.timeProvider = timeProvider;
        this.eventCourier = eventCourier;
        this.config = metrixConfig;
        this.lifecycle = lifecycle;
        this.appLifecycleListener = appLifecycleListener;
        this.sessionIdProvider = sessionIdProvider;
        this.context = context;
        this.lastSessionHolder = lastSessionHolder;
        sessionFlow = (PersistedList<SessionActivity>) MetrixStorage.createStoredList(metrixStorage, "user_session_flow", SessionActivity.class, null, 4);
        firstSession = metrixStorage.storedBoolean("is_first_session", true);
        sessionSubject = k.c.a.b.M();
        activityPauseTime = metrixStorage.storedObject("activity_pause_time", new Time(0, TimeUnit.MILLISECONDS), Time.class);
    }


    /**
     * Static so that SessionStartCallable can append; the entry gets a duration of 0 and a
     * separate now() call for each time argument, so the two may differ slightly. The whole flow
     * is logged at debug level.
     */
    public static final void addActivity(SessionTracker tracker, String activityClass) {
        SessionActivity activity = new SessionActivity(activityClass, tracker.timeProvider.now(), tracker.timeProvider.now(), 0L);
        tracker.sessionFlow.add(activity);
        MetrixLogger.INSTANCE.debug("Session", "Added a new activity to session", TuplesKt.to("Session", tracker.sessionFlow));
    }


    /**
     * Both checks run as soon as this is called and return an error Completable instead of
     * throwing, so callers must handle the SessionException in the stream. The error cases are an
     * empty flow and a last entry whose name differs from activityName.
     */
    public final Completable finishActivity(String activityName) {
        Completable completable;
        if (sessionFlow.isEmpty()) {
            completable = Completable.error(new SessionException("SessionFlow is empty", TuplesKt.to("Activity Name", activityName)));
            Intrinsics.checkNotNullExpressionValue(completable, "Completable.error(Sessio…tyName\n                ))");
        } else if (!Intrinsics.areEqual(CollectionsKt.last(sessionFlow).name, activityName)) {
            completable = Completable.error(new SessionException("Wrong value as last seen activity in sessionFlow", TuplesKt.to("Expected Last Seen Activity", activityName), TuplesKt.to("Last Activity In Session", CollectionsKt.last(sessionFlow).name)));
            Intrinsics.checkNotNullExpressionValue(completable, "Completable.error(Sessio…).name\n                ))");
        } else {
            // The update is deferred: nothing changes until the Completable is subscribed, and the
            // last entry is looked up again at that point, so it updates whatever entry is last by
            // then.
            completable = Completable.fromCallable(new Callable<Object>() {
                public final void updateDuration() {
                    // Example: duration 2000 ms, lastResumeTime 10000 ms and now 13500 ms give
                    // 2000 + 3500 = 5500 ms; lastResumeTime is left unchanged.
                    CollectionsKt.last(sessionFlow).duration += timeProvider.now().minus(CollectionsKt.last(sessionFlow).lastResumeTime).toMillis();
                    sessionFlow.save();
                }

                public Object call() {
                    updateDuration();
                    return Unit.INSTANCE;
                }
            });
            Intrinsics.checkNotNullExpressionValue(completable, "Completable.fromCallable….save()\n                }");
        }
        return completable;
    }

    /**
     * Index 0 is firstSession and index 1 is activityPauseTime; other classes pick these entries
     * by position for getValue and setValue, so the order must stay fixed.
     */
    public static final KProperty[] delegatedProperties;

    static {
        PropertyReference1Impl firstSessionProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SessionTracker.class), "firstSession", "getFirstSession()Z");
        Reflection.property1(firstSessionProperty);
        KProperty[] properties = new KProperty[2];
        properties[0] = firstSessionProperty;

        PropertyReference1Impl activityPauseTimeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SessionTracker.class), "activityPauseTime", "getActivityPauseTime()Lir/dorravo/utils/Time;");
        Reflection.property1(activityPauseTimeProperty);
        properties[1] = activityPauseTimeProperty;

        delegatedProperties = properties;
    }

}
