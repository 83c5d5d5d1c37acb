/*
 * Stateless RxJava mapper that returns the config field of an SDKConfigResponseModel; any other
 * input fails the cast.
 */
package ir.dorravo.apiclient;

import ir.dorravo.network.SDKConfigResponseModel;

import io.reactivex.rxjava3.functions.Function;

public final class SdkConfigMapper<T, R> implements Function {

        public final static SdkConfigMapper instance = new SdkConfigMapper();

        @Override
        public Object apply(Object it) {
            return ((SDKConfigResponseModel) it).config;
        }
    }
