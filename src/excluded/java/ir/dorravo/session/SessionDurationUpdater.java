/*
 * Callable that passes the tracker's persisted activity flow and its stored activity pause time to
 * sendSessionStop. The pause time is read through delegatedProperties[1]. It then returns
 * Unit.INSTANCE as its result.
 */
package ir.dorravo.session;

import ir.dorravo.common.Time;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class SessionDurationUpdater<V> implements Callable<Object> {

    public SessionDurationUpdater(SessionTracker session) {
        this.session = session;
    }

    public Object call() {
        SessionTracker tracker = this.session;
        tracker.eventCourier.sendSessionStop(tracker.sessionFlow, (Time) tracker.activityPauseTime.getValue(tracker, SessionTracker.delegatedProperties[1]));
        return Unit.INSTANCE;
    }

    public final SessionTracker session;
}
