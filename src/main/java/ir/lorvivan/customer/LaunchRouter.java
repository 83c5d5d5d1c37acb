package ir.lorvivan.customer;

import android.app.Activity;
import android.content.Intent;

public final class LaunchRouter {
    public static final LaunchRouter INSTANCE;

    public final Intent createIntent(Activity activity) {
        // Until the onboarding flag is saved, every launch opens IntroActivity.
        return !OnboardingPrefs.isOnboardingDisplayed(activity) ? new Intent(activity, IntroActivity.class) : new Intent(activity, MainActivity.class);
    }

    private LaunchRouter() {
    }

    static {
        INSTANCE = new LaunchRouter();
    }
}
