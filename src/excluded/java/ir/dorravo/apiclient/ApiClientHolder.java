/*
 * Holds the dependencies that network callbacks share and builds one ApiClient per holder on first
 * use. The first getApiClient call runs ApiClientFactory, which reads Moshi from the global
 * component and configures Retrofit with a Moshi converter, an RxJava adapter and the shared
 * OkHttp builder. The factory stores the builder and the Retrofit instance in RetrofitHolder and
 * then creates the interface proxy, which later calls reuse.
 */
package ir.dorravo.apiclient;

import ir.dorravo.AppManifest;
import ir.dorravo.AppIdProvider;
import ir.dorravo.Authentication;
import ir.dorravo.di.MetrixComponent;
import ir.dorravo.di.MetrixComponentImpl;
import ir.dorravo.internal.Clock;
import ir.dorravo.internal.ComponentHolder;
import ir.dorravo.internal.MetrixSchedulers;
import ir.dorravo.internal.MoshiHolder;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ApiClientHolder {
    public final AppManifest appManifest;
    public final Clock timeProvider;
    public final AppIdProvider appIdProvider;
    public final Authentication authentication;
    public final Lazy<ApiClient> apiClient;

    public ApiClientHolder(AppManifest appManifest, Clock timeProvider, AppIdProvider appIdProvider, Authentication authentication) {
        this.appManifest = appManifest;
        this.timeProvider = timeProvider;
        this.appIdProvider = appIdProvider;
        this.authentication = authentication;
        // Kotlin's default lazy is synchronized, so the factory runs at most once per holder even
        // when several threads ask for the client at once.
        this.apiClient = LazyKt.lazy(ApiClientFactory.instance);
    }

    public final ApiClient getApiClient() {
        return apiClient.getValue();
    }

    public static final class ApiClientFactory extends Lambda implements Function0<ApiClient> {
        public static final ApiClientFactory instance = new ApiClientFactory();

        public ApiClientFactory() {
            super(0);
        }

        @Override
        public ApiClient invoke() {

            // ComponentHolder.metrixComponent must already be set, and be a MetrixComponentImpl,
            // before the first getApiClient call, or this cast or the provider lookup fails.
            MetrixComponent metrixComponent = ComponentHolder.metrixComponent;
            MoshiHolder moshiHolder = ((MetrixComponentImpl) metrixComponent).moshiHolderProvider.get();

            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl("https://analytics.analytics-vendor.example/");
            retrofitBuilder.addConverterFactory(MoshiConverterFactory.create(moshiHolder.moshi));
            // createWithScheduler makes every call subscribe on the IO scheduler, so callers need
            // not add subscribeOn themselves.
            retrofitBuilder.addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(MetrixSchedulers.ioScheduler));
            RetrofitHolder.retrofitBuilder = retrofitBuilder;
            OkHttpClient.Builder okHttpBuilder = RetrofitHolder.okHttpBuilder;
            // The OkHttp builder is static and shared, so anything added to it here stays on it
            // for every client built from it later.
            okHttpBuilder.addInterceptor(UserAgentInterceptor.instance);
            RetrofitHolder.retrofitBuilder.client(okHttpBuilder.build());
            Retrofit retrofit = RetrofitHolder.retrofitBuilder.build();
            RetrofitHolder.retrofit = retrofit;
            return retrofit.create(ApiClient.class);
        }

    }


}
