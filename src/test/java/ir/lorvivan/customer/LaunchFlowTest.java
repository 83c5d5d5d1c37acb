/*
 * Robolectric tests of the launch flow. The splash fades in and runs its countdown, then starts
 * IntroActivity until the onboarding flag is saved, and MainActivity after that. A splash opened
 * from a notification passes its link on to MainActivity, whose WebView loads it. A splash left
 * before the countdown ends must start nothing. Two splash classes are used, one in each package,
 * and every test waits for the splash to finish through awaitNextScreen.
 */
package ir.lorvivan.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;


import ir.lorvivan.customer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    /** Waits out the splash's real-time countdown and returns the screen it started. */
    static Intent awaitNextScreen(Activity splash) throws InterruptedException {
        // Polls every 50 ms for up to ten seconds; if the splash hasn't finished by then, the
        // assertion below fails instead of the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // Runs the work the countdown posted to the main thread before reading what was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the splash finishes", splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheIntroOnTheFirstRun() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The content's first view starts fully transparent and reaches full opacity within 300 ms
        // of looper time once the activity is visible.
        assertEquals(0f, content.getChildAt(0).getAlpha(), 0f);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1f, content.getChildAt(0).getAlpha(), 0f);

        Intent next = awaitNextScreen(splash);
        System.out.println("Launcher reached: " + next.getComponent().getClassName());
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The progress bar ends at 100 when the countdown is done.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progress_bar)).getProgress());
    }

    @Test
    public void launcherOpensMainActivityOnceTheIntroWasSeen() throws Exception {
        // With the flag saved, the splash skips the intro.
        OnboardingPrefs.setOnboardingDisplayed(true, RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), awaitNextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void notificationSplashHandsItsLinkToMainActivity() throws Exception {
        OnboardingPrefs.setOnboardingDisplayed(true, RuntimeEnvironment.getApplication());
        // type and link are the extras a notification tap carries into the splash.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ir.lorvivan.customer.activity.SplashActivity.class)
                .putExtra("type", "offer").putExtra("link", "https://www.service.example/offers/7");
        Activity splash = Robolectric.buildActivity(ir.lorvivan.customer.activity.SplashActivity.class, tap).setup().get();

        Intent next = awaitNextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting MainActivity with the exact intent the splash produced checks that the link
        // reaches the WebView unchanged.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        WebView webView = main.getBinding().webView;
        assertEquals("https://www.service.example/offers/7", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aNotificationWithoutATypeStillOpensTheApp() throws Exception {
        // A null type is still accepted; no flag is saved here, so the first-run intro opens.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ir.lorvivan.customer.activity.SplashActivity.class)
                .putExtra("type", (String) null);
        Activity splash = Robolectric.buildActivity(ir.lorvivan.customer.activity.SplashActivity.class, tap).setup().get();

        assertEquals(IntroActivity.class.getName(), awaitNextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aSplashLeftBeforeItsCountdownEndsOpensNothing() throws Exception {
        ActivityController<ir.lorvivan.customer.activity.SplashActivity> controller =
                Robolectric.buildActivity(ir.lorvivan.customer.activity.SplashActivity.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        // Six seconds of real time and an idle give any pending countdown work the chance to run
        // after the activity is gone.
        Thread.sleep(6_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
