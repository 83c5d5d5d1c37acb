/*
 * Callable that records an activity resume in the session's persisted activity flow. An empty flow
 * starts a session: the activity is appended, a session-start event is built from the courier's
 * session id, session number and clock, and the first-session flag is cleared. Resuming a
 * different activity appends it.
 */
package ir.dorravo.session;

import ir.dorravo.common.IdGenerator;
import ir.dorravo.common.Time;
import ir.dorravo.dispatch.EventCourier;
import ir.dorravo.dispatch.MessagingComponent;
import ir.dorravo.messaging.EventType;
import ir.dorravo.messaging.SendPriority;
import ir.dorravo.messaging.SessionStartEvent;
import ir.dorravo.session.SessionActivity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SessionStartCallable<V> implements Callable<Object> {

    public final SessionTracker session;
    public final String activityName;

    public SessionStartCallable(SessionTracker session, String activityName) {
        this.session = session;
        this.activityName = activityName;
    }

    public final Object call() {
        if (this.session.sessionFlow.isEmpty()) {
            SessionTracker.addActivity(this.session, this.activityName);
            SessionTracker session = this.session;
            EventCourier courier = session.eventCourier;
            // The flag is read before it is cleared below, so only the first session start ever is
            // sent with IMMEDIATE priority; every later one uses WHENEVER.
            boolean isFirstSession = (Boolean) session.firstSession.getValue(session, SessionTracker.delegatedProperties[0]);
            MessagingComponent postOffice = courier.postOffice;
            SessionStartEvent event = new SessionStartEvent(
                    EventType.SESSION_START,
                    IdGenerator.INSTANCE.generateId(12),
                    courier.sessionIdProvider.getSessionId(),
                    courier.sessionIdProvider.getSessionNumber(),
                    courier.timeProvider.now(),
                    (isFirstSession && Intrinsics.areEqual("android", "android")) ? SendPriority.IMMEDIATE : SendPriority.WHENEVER);
            MessagingComponent.sendEvent(postOffice, event, false, 2);
            this.session.firstSession.setValue(session, SessionTracker.delegatedProperties[0], false);
        } else if (!Intrinsics.areEqual(CollectionsKt.last(this.session.sessionFlow).name, this.activityName)) {
            SessionTracker.addActivity(this.session, this.activityName);
        } else if (!Intrinsics.areEqual(CollectionsKt.last(this.session.sessionFlow).name, this.activityName)) {
            return m.a.a.b.b.c();
        } else {
            // Same activity resumed again, e.g. flow [Main] and Main resumes: no entry is added,
            // only its resume time moves to now, which finishActivity later uses as the start of
            // the next duration interval.
            SessionActivity activity = CollectionsKt.last(this.session.sessionFlow);
            Time resumeTime = this.session.timeProvider.now();
            activity.lastResumeTime = resumeTime;
            this.session.sessionFlow.save();
        }
        return Unit.INSTANCE;
    }
}
