/*
 * Supplies ApiClientHolder instances to the dependency graph, pulling each of the four
 * dependencies from its own Provider at request time.
 */
package ir.dorravo.apiclient;

import ir.dorravo.AppManifest;
import ir.dorravo.AppIdProvider;
import ir.dorravo.Authentication;
import ir.dorravo.internal.Clock;

import javax.inject.Provider;

public final class ApiClientHolderFactory implements Provider {

    public final Provider<AppManifest> appManifestSource;
    public final Provider<Clock> timeProviderSource;
    public final Provider<AppIdProvider> appIdProviderSource;
    public final Provider<Authentication> authenticationSource;

    public ApiClientHolderFactory(Provider<AppManifest> appManifestSource, Provider<Clock> timeProviderSource, Provider<AppIdProvider> appIdProviderSource, Provider<Authentication> authenticationSource) {
        this.appManifestSource = appManifestSource;
        this.timeProviderSource = timeProviderSource;
        this.appIdProviderSource = appIdProviderSource;
        this.authenticationSource = authenticationSource;
    }

    @Override
    public Object get() {
        // Nothing is cached: every get call builds a new holder, and with it a separate lazy
        // ApiClient, so any scoping must come from whatever wraps this provider.
        return new ApiClientHolder(appManifestSource.get(), timeProviderSource.get(), appIdProviderSource.get(), authenticationSource.get());
    }
}
