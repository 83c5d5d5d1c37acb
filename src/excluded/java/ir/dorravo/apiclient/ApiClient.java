/*
 * Declares the Retrofit HTTP calls the SDK makes, each returning an RxJava Single. The calls post
 * a Parcel as a JSON engagement event with identity and version headers, fetch a tracker path,
 * read a user's attribution data and load the app's SDK config.
 */
package ir.dorravo.apiclient;

import ir.dorravo.AttributionData;
import ir.dorravo.messaging.Parcel;
import ir.dorravo.network.ResponseModel;
import ir.dorravo.network.SDKConfigResponseModel;

import io.reactivex.rxjava3.core.Single;

import okhttp3.Response;

import retrofit2.http.GET;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiClient {

    /**
     * The token goes into the Authorization header unchanged, so callers supply any scheme prefix
     * themselves.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/v3/engagement_event")
    Single<ResponseModel> postEngagementEvent(
            @Header("X-Application-Id") String appId,
            @Header("Authorization") String token,
            @Header("MTX-Platform") String platform,
            @Header("MTX-SDK-Version") String sdkVersion,
            @Body Parcel event
    );

    /**
     * Absolute URLs in these annotations replace the Retrofit base URL, so these three calls go to
     * hosts other than the one set in ApiClientHolder.
     */
    @GET("https://tracker.analytics-vendor.example/{metrixTracker}")
    Single<Response> getTracker(
            @Path("metrixTracker") String path
    );

    @GET("https://api.analytics-vendor.example/analyze/attribution/{appId}/app-user-attribution-info")
    Single<AttributionData> getAttributionInfo(
            @Path("appId") String appId,
            @Query("user-id") String userId
    );

    @GET("https://api.analytics-vendor.example/apps/{appId}/sdk-config-v3")
    Single<SDKConfigResponseModel> getSdkConfig(
            @Path("appId") String appId
    );

}
