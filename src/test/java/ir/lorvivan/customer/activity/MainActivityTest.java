/*
 * Robolectric tests of MainActivity's WebView. They cover the URL it loads from the starting
 * intent, and how its WebViewClient routes links and answers SSL errors. They also cover how its
 * WebChromeClient handles new windows, geolocation prompts, file choosers and the older
 * single-file callback, plus back and lifecycle handling and the page's share bridge. start builds
 * the activity through setup and keeps it and its WebView in fields that answerPermissions and
 * nextStarted read, so each test calls start first or sets activity itself.
 */
package ir.lorvivan.customer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.lorvivan.customer.utils.ShareHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Query the activity puts on URLs it loads from intent data or as the home page, replacing any
     * query the URL had.
     */
    private static final String QUERY = "?utm_source=mobileapp&utm_medium=mobileapp&utm_campaign=mobileapp";

    private MainActivity activity;
    private WebView webView;

    private ShadowWebView start(Intent intent) {
        // setup runs create, start, resume and visible, so the first page is already loaded when
        // the shadow is returned.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        webView = activity.getBinding().webView;
        return shadowOf(webView);
    }

    private ShadowWebView start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Chooser parameters as a page's file input gives them. */
    private static final WebChromeClient.FileChooserParams IMAGES = new WebChromeClient.FileChooserParams() {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    };

    /** Answers the last permission request the way the system does. */
    private void answerPermissions(int result) {
        // Reads the last request so the answer carries the same permissions and request code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // Dispatches the answer the way the platform returns a permission request, so the
        // activity's onRequestPermissionsResult runs with these arrays.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loadsThePageOfTheIntentData() {
        ShadowWebView web = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/orders/5?x=1")));
        // The data's query x=1 is dropped: the path is kept, then QUERY, then a version parameter
        // on this first load.
        assertEquals("https://www.service.example/orders/5" + QUERY + "&version=3.3.1", web.getLastLoadedUrl());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/help")));
        // A page loaded through onNewIntent gets QUERY but no version parameter.
        assertEquals("https://www.service.example/help" + QUERY, web.getLastLoadedUrl());
    }

    @Test
    public void loadsTheLinkExtraOnlyWithDataAndTheHomePageWithout() {
        Intent withLink = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.service.example/a"))
                .putExtra("link", "https://www.service.example/b");
        // With intent data present, the link extra wins and loads untouched, with no query added.
        assertEquals("https://www.service.example/b", start(withLink).getLastLoadedUrl());

        Intent linkWithoutData = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "https://www.service.example/b");
        // Without data, the link extra is ignored and the home page loads with QUERY and the
        // version parameter.
        assertEquals("https://www.service.example" + QUERY + "&version=3.3.1", start(linkWithoutData).getLastLoadedUrl());
    }

    @Test
    public void routesLinksByTheirStart() {
        ShadowWebView web = start();
        WebViewClient client = web.getWebViewClient();

        // A tel link is taken out of the WebView: the dialer gets the same URI and the page
        // reloads exactly once.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:+982100000000"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+982100000000", dial.getDataString());
        assertEquals(1, web.getReloadInvocations());

        // Links on these other hosts leave the app as view intents carrying the URL unchanged.
        for (String outside : new String[] {"https://pep.example/pay", "https://play.google.com/store/apps", "https://api.example/file"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, outside));
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(outside, view.getDataString());
        }

        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=other"));
        Intent market = nextStarted();
        // Any market link is replaced by this app's own details page, started as a new task that
        // clears on reset.
        assertEquals("market://details?id=ir.lorvivan.customer", market.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, market.getFlags());

        // A link on the app's own site is loaded into the same WebView; the client still returns
        // true and no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.service.example/cart"));
        assertEquals("https://www.service.example/cart", web.getLastLoadedUrl());
        assertNull(nextStarted());

        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://news.example/"));
        // A new-window request with a link under the touch opens that link outside; returning
        // false tells the WebView no window was made.
        assertFalse(web.getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain()));
        assertEquals("https://news.example/", nextStarted().getDataString());

        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // With no URL under the touch nothing starts, and no window is made either.
        assertFalse(web.getWebChromeClient().onCreateWindow(webView, false, false, Message.obtain()));
        assertNull(nextStarted());
    }

    @Test
    public void sslErrorPromptNeverProceeds() {
        WebViewClient client = start().getWebViewClient();
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };

        // An untrusted certificate shows a prompt instead of answering the handler at once.
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.service.example"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is pressed here, yet the handler still records cancel.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://www.service.example"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the button clicks posted before the answers are read.
        shadowOf(Looper.getMainLooper()).idle();

        // One answer per error, and both are cancel.
        assertEquals(List.of("cancel", "cancel"), answers);
    }

    @Test
    public void geolocationIsAllowedOncePermissionsAreGranted() {
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both location permissions are granted first, so the prompt answers at once without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        WebChromeClient chrome = start().getWebChromeClient();
        List<String> allowed = new ArrayList<>();

        chrome.onGeolocationPermissionsShowPrompt("https://www.service.example", (origin, allow, retain) -> allowed.add(origin + " " + allow + " " + retain));

        // The origin is allowed, with retain false.
        assertEquals(List.of("https://www.service.example true false"), allowed);
    }

    @Test
    public void geolocationAsksForPermissionsAndWaitsForTheAnswer() {
        WebChromeClient chrome = start().getWebChromeClient();
        List<String> allowed = new ArrayList<>();

        chrome.onGeolocationPermissionsShowPrompt("https://a.example", (origin, allow, retain) -> allowed.add(origin));
        // Without the permissions, one request asks for coarse and then fine location.
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        answerPermissions(PackageManager.PERMISSION_DENIED);
        // A denial leaves the callback uncalled, so the page gets no answer.
        assertTrue(allowed.isEmpty());

        chrome.onGeolocationPermissionsShowPrompt("https://b.example", (origin, allow, retain) -> allowed.add(origin));
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        // Only the second origin is answered after the grant; the first prompt's callback is never
        // called.
        assertEquals(List.of("https://b.example"), allowed);
    }

    @Test
    public void fileChooserHandsThePickedImageToThePage() {
        WebChromeClient chrome = start().getWebChromeClient();
        List<Uri[]> results = new ArrayList<>();

        // Returning true tells the WebView the activity has taken the callback and will answer it.
        assertTrue(chrome.onShowFileChooser(webView, results::add, IMAGES));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a content intent typed with the page's accept type.
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri picked = Uri.parse("content://media/external/images/7");
        // A picked item's data URI reaches the page as a one-element array.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertArrayEquals(new Uri[] {picked}, results.get(0));
    }

    @Test
    public void fileChooserGivesTheCameraImageOrNothing() {
        WebChromeClient chrome = start().getWebChromeClient();
        List<Uri[]> results = new ArrayList<>();

        chrome.onShowFileChooser(webView, results::add, IMAGES);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first initial intent is the camera capture, whose output URI is set before it
        // starts.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        // An OK result without data gives the page the camera's output URI.
        assertArrayEquals(new Uri[] {camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)}, results.get(0));

        chrome.onShowFileChooser(webView, results::add, IMAGES);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Cancel answers with a null array rather than an empty one.
        assertNull(results.get(1));

        List<Uri> single = new ArrayList<>();
        ValueCallback<Uri> singleCallback = single::add;
        // The older single-file callback gets a bare URI, then null on cancel; each call starts
        // its own chooser.
        chrome.openFileChooser(singleCallback, "image/*", "");
        Uri picked = Uri.parse("content://media/external/images/8");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        chrome.openFileChooser(singleCallback, "image/*", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(java.util.Arrays.asList(picked, null), single);
    }

    @Test
    public void aChooserThatCannotStartAnswersThePageWithNothing() {
        WebChromeClient chrome = start().getWebChromeClient();
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the chooser cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        List<Uri[]> results = new ArrayList<>();

        assertTrue(chrome.onShowFileChooser(webView, results::add, IMAGES));
        // The page is still answered exactly once, with null, while the method returns true.
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void backGoesBackInTheWebViewThenClosesAndPauseReachesIt() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        activity = controller.get();
        ShadowWebView web = shadowOf(activity.getBinding().webView);
        // Pausing and resuming the activity reach the WebView's own onPause and onResume.
        controller.pause();
        assertTrue(web.wasOnPauseCalled());
        controller.resume();
        assertTrue(web.wasOnResumeCalled());

        web.setCanGoBack(true);
        // With history, back steps the WebView back once and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        // Without history, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageSharesTextThroughTheShareSheet() {
        // Calls the object registered as AndroidShareHandler directly, as the page would through
        // JavaScript.
        ShareHandler bridge = (ShareHandler) start().getJavascriptInterface("AndroidShareHandler");
        bridge.share("Look at this offer");

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser as EXTRA_INTENT, carrying the text unchanged.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Look at this offer", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
