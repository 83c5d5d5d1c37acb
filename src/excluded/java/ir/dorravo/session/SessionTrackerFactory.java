/*
 * Supplies SessionTracker instances to a javax.inject dependency graph. It holds one Provider per
 * tracker constructor argument and keeps no other state. Each tracker therefore shares only the
 * objects its providers hand out, such as the storage it opens its session list and flags from.
 */
package ir.dorravo.session;

import android.content.Context;

import ir.dorravo.common.MetrixStorage;
import ir.dorravo.dispatch.EventCourier;
import ir.dorravo.dispatch.MessagingComponent;
import ir.dorravo.internal.Clock;
import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixLifecycle;

import javax.inject.Provider;

/**
 * Creates a new SessionTracker on every get; each provider is asked once per call.
 */
public final class SessionTrackerFactory implements Provider {


    /**
     * Providers are stored rather than values, so nothing here is resolved until get is called.
     */
    public final Provider<Clock> timeProviderSource;
    public final Provider<EventCourier> eventCourierSource;
    public final Provider<MetrixConfig> configSource;
    public final Provider<MetrixLifecycle> lifecycleSource;
    public final Provider<AppLifecycleListener> appLifecycleListenerSource;
    public final Provider<SessionIdProvider> sessionIdProviderSource;
    /**
     * Resolved on every get like the others, because the tracker constructor takes a messaging
     * component as an argument.
     */
    public final Provider<MessagingComponent> postOfficeSource;
    public final Provider<Context> contextSource;
    public final Provider<LastSessionHolder> lastSessionHolderSource;
    public final Provider<MetrixStorage> metrixStorageSource;

    /**
     * Only stores the providers and calls none of them, so building this factory does not build
     * any dependency.
     */
    public SessionTrackerFactory(
            Provider<Clock> timeProviderSource,
            Provider<EventCourier> eventCourierSource,
            Provider<MetrixConfig> configSource,
            Provider<MetrixLifecycle> lifecycleSource,
            Provider<AppLifecycleListener> appLifecycleListenerSource,
            Provider<SessionIdProvider> sessionIdProviderSource,
            Provider<MessagingComponent> postOfficeSource,
            Provider<Context> contextSource,
            Provider<LastSessionHolder> lastSessionHolderSource,
            Provider<MetrixStorage> metrixStorageSource

    ) {
        this.timeProviderSource = timeProviderSource;
        this.eventCourierSource = eventCourierSource;
        this.configSource = configSource;
        this.lifecycleSource = lifecycleSource;
        this.appLifecycleListenerSource = appLifecycleListenerSource;
        this.sessionIdProviderSource = sessionIdProviderSource;
        this.postOfficeSource = postOfficeSource;
        this.contextSource = contextSource;
        this.lastSessionHolderSource = lastSessionHolderSource;
        this.metrixStorageSource = metrixStorageSource;
    }

    /**
     * Implements the raw Provider type, so the result is typed Object and a caller needing a
     * SessionTracker has to cast it; a provider that throws makes get throw with no tracker built.
     */
    @Override
    public Object get() {
        // All ten parameter types differ, so a wrong argument order fails to compile.
        return new SessionTracker(
                timeProviderSource.get(),
                eventCourierSource.get(),
                configSource.get(),
                lifecycleSource.get(),
                appLifecycleListenerSource.get(),
                sessionIdProviderSource.get(),
                postOfficeSource.get(),
                contextSource.get(),
                lastSessionHolderSource.get(),
                metrixStorageSource.get()
        );
    }
}
