package ir.lorvivan.customer;

import android.content.Context;
import android.content.SharedPreferences;

public final class OnboardingPrefs {
    public static final OnboardingPrefs INSTANCE;

    public static final boolean isOnboardingDisplayed(Context context) {
        // Changing this key would lose the saved flag, so the intro would show again.
        return INSTANCE.getPreferences(context).getBoolean("onboarding_diaplayed", false);
    }

    public static final void setOnboardingDisplayed(boolean diaplayed, Context context) {
        // apply writes to disk later, but the new value is readable at once.
        INSTANCE.getPreferences(context).edit().putBoolean("onboarding_diaplayed", diaplayed).apply();
    }

    private final SharedPreferences getPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("Setting", 0);
        return preferences;
    }

    private OnboardingPrefs() {
    }

    static {
        INSTANCE = new OnboardingPrefs();
    }
}
