package io.adtrace.sdk.webbridge;

import android.app.Application;
import android.webkit.WebView;

/**
 * Stand-in for the AdTrace SDK's web bridge (an ad attribution service that no registry here
 * serves). It only keeps the application and the WebView it was registered with; it sends nothing.
 */
public final class AdTraceBridge {
    private static AdTraceBridge instance;

    private final Application application;
    private final WebView webView;

    private AdTraceBridge(Application application, WebView webView) {
        this.application = application;
        this.webView = webView;
    }

    public static synchronized AdTraceBridge registerAndGetInstance(Application application, WebView webView) {
        instance = new AdTraceBridge(application, webView);
        return instance;
    }
}
