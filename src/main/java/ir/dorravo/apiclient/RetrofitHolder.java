/*
 * Static slots shared by the API client setup: the OkHttp builder exists from class load, while
 * retrofitBuilder and retrofit stay null until ApiClientFactory fills them.
 */
package ir.dorravo.apiclient;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitHolder {

    public static final RetrofitHolder instance = new RetrofitHolder();

    public static final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
    public static Retrofit.Builder retrofitBuilder;
    public static Retrofit retrofit;

}
