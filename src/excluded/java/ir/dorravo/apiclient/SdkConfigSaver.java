/*
 * RxJava consumer that takes an SDKConfigResponseModel and passes its timestamp to the holder's
 * clock through updateServerTime; the config itself is not stored here.
 */
package ir.dorravo.apiclient;

import ir.dorravo.network.SDKConfigResponseModel;

import io.reactivex.rxjava3.functions.Consumer;

public final class SdkConfigSaver<T> implements Consumer {
    public SdkConfigSaver(ApiClientHolder holder) {
        this.holder = holder;
    }

    public final ApiClientHolder holder;


    @Override
    public void accept(Object t) {
        SDKConfigResponseModel model = (SDKConfigResponseModel) t;
        holder.timeProvider.updateServerTime(model.timestamp);
    }
}
