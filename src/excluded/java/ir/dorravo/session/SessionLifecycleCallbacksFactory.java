/*
 * Supplies a new SessionLifecycleCallbacks on each get call, wrapping whichever
 * AppLifecycleListener the provider returns at that moment.
 */
package ir.dorravo.session;

import javax.inject.Provider;

public final class SessionLifecycleCallbacksFactory implements Provider {

    public final Provider<AppLifecycleListener> listenerSource;

    public SessionLifecycleCallbacksFactory(Provider<AppLifecycleListener> listenerSource) {
        this.listenerSource = listenerSource;
    }

    @Override
    public Object get() {
        return new SessionLifecycleCallbacks(listenerSource.get());
    }
}
