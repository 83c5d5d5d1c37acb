/*
 * Native module that lets JavaScript open screens outside the app from the current activity: the
 * system location settings, or this app's page in one store app. Each method builds an intent and
 * starts it only when something can handle it, so a missing target does nothing.
 */
package ir.lorvivan.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class OpenIntentModule extends ReactContextBaseJavaModule {
    public OpenIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "OpenIntent";
    }

    @ReactMethod
    public void openGPSSetting(){
        Activity activity = getCurrentActivity();
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // resolveActivity returns null when no installed app handles the intent, which would
        // otherwise make startActivity throw.
        if (gpsIntent.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivity(gpsIntent);
        }
    }

    @ReactMethod
    public void openBazzarReviewPage(){
        Activity activity = getCurrentActivity();
        Intent bazaarIntent = new Intent(Intent.ACTION_EDIT);
        bazaarIntent.setData(Uri.parse("bazaar://details?id=ir.lorvivan.customer"));
        // Pinning the package means the intent resolves only when that store app is installed.
        bazaarIntent.setPackage("com.farsitel.bazaar");
        if (bazaarIntent.resolveActivity(activity.getPackageManager()) != null){
            activity.startActivity(bazaarIntent);
        }
    }
}
