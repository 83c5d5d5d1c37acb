/*
 * RxJava consumer that ignores its input and cancels the WorkManager job that detects session end,
 * found by its unique name through the tracker's context.
 */
package ir.dorravo.session;

import androidx.work.WorkManager;

import io.reactivex.rxjava3.functions.Consumer;

public final class SessionEndCanceller<T> implements Consumer {

    public final SessionTracker session;

    public SessionEndCanceller(SessionTracker session) {
        this.session = session;
    }

    public void accept(Object o) {
        WorkManager.getInstance(this.session.context).cancelUniqueWork("metrix_session_end_detector");
    }
}
