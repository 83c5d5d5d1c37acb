/*
 * OkHttp interceptor that sets the User-Agent header on every outgoing request, taking it from the
 * JVM's http.agent property.
 */
package ir.dorravo.apiclient;

import ir.dorravo.UtilsKt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {

    public final static UserAgentInterceptor instance = new UserAgentInterceptor();

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String agent = System.getProperty("http.agent");
        if (agent != null) {
            agent = UtilsKt.toHeaderValue(agent);
        }
        // Falls back to Android-Agent when the property is unset or toHeaderValue returns an empty
        // string; header replaces any User-Agent the request already had.
        builder.header("User-Agent", agent != null && agent.length() > 0 ? agent : "Android-Agent");
        return chain.proceed(builder.build());
    }

}
