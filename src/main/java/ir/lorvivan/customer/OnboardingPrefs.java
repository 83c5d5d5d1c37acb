/*
 * Persists one boolean in the private "Setting" SharedPreferences that records whether onboarding
 * was completed; IntroActivity writes it and LaunchRouter reads it, getting false when it was
 * never written.
 */
package ir.lorvivan.customer;

import android.content.Context;
import android.content.SharedPreferences;

public final class OnboardingPrefs {
    public static final OnboardingPrefs INSTANCE;

    public static final boolean isOnboardingDisplayed(Context context) {
        return INSTANCE.getPreferences(context).getBoolean("onboarding_diaplayed", false);
    }

    public static final void setOnboardingDisplayed(boolean displayed, Context context) {
        // apply writes to disk in the background, so this call returns at once.
        INSTANCE.getPreferences(context).edit().putBoolean("onboarding_diaplayed", displayed).apply();
    }

    private final SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    private OnboardingPrefs() {
    }

    static {
        INSTANCE = new OnboardingPrefs();
    }
}
