package ir.lorvivan.customer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import ir.lorvivan.customer.activity.MainActivity;

public final class LaunchRouter {
    public static final LaunchRouter INSTANCE;

    public final Intent createIntent(Activity activity) {
        // Until the onboarding flag is saved, every launch opens IntroActivity.
        return !OnboardingPrefs.isOnboardingDisplayed(activity) ? new Intent(activity, IntroActivity.class) : new Intent(activity, MainActivity.class);
    }

    /**
     * Routes as createIntent does; a notification's link goes to MainActivity, which reads the
     * link extra only when the intent carries data.
     */
    public final Intent createLaunchIntent(Activity activity, String type, String link) {
        Intent intent = createIntent(activity);
        if (!link.isEmpty() && OnboardingPrefs.isOnboardingDisplayed(activity)) {
            intent.setData(Uri.parse(link));
            intent.putExtra("link", link);
        }
        return intent;
    }

    private LaunchRouter() {
    }

    static {
        INSTANCE = new LaunchRouter();
    }
}
