/*
 * RxJava mapper that turns an HTTP Response into a ValueBox holding its location header; OkHttp
 * yields null for a missing header, so the box may hold null.
 */
package ir.dorravo.apiclient;

import ir.dorravo.common.box.ValueBox;

import io.reactivex.rxjava3.functions.Function;

import okhttp3.Response;

public final class LocationMapper<T, R> implements Function {

    public final static LocationMapper instance = new LocationMapper();

    @Override
    public Object apply(Object it) {
        Response response = (Response) it;
        String location = response.header("location");
        return new ValueBox<>(location);
    }
}
