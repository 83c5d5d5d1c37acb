/*
 * Supplies CrashReporter instances to the dependency graph; each get call takes the current
 * Context and MetrixConfig and builds a new reporter with its own lazily built client.
 */
package ir.dorravo.crash;

import android.content.Context;

import ir.dorravo.internal.MetrixConfig;

import javax.inject.Provider;

public final class CrashReporterFactory implements Provider {

    public final Provider<Context> contextSource;
    public final Provider<MetrixConfig> configSource;

    public CrashReporterFactory(Provider<Context> contextSource, Provider<MetrixConfig> configSource) {
        this.contextSource = contextSource;
        this.configSource = configSource;
    }

    @Override
    public Object get() {
        return new CrashReporter(contextSource.get(), configSource.get());
    }
}
