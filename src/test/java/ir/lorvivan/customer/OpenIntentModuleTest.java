/*
 * Robolectric tests of OpenIntentModule, which starts location settings or the store's review page
 * from the React context's current activity, but only when the package manager resolves the
 * intent. installHandler registers a fake activity for one intent. Each test calls the module once
 * before and once after a handler exists.
 */
package ir.lorvivan.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenIntentModuleTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OpenIntentModule module;

    public OpenIntentModuleTest() {
        // What the React Native host does: a context whose current activity is the running one.
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // onHostResume makes activity the current one, so the module's starts land on it and
        // getNextStartedActivity sees them.
        context.onHostResume(activity);
        module = new OpenIntentModule(context);
    }

    private void installHandler(Intent intent, String packageName) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = packageName + ".Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    private Intent bazaarIntent() {
        // The intent the module must build: edit action, this app's details URI and the store's
        // package, all three checked below.
        return new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=ir.lorvivan.customer")).setPackage("com.farsitel.bazaar");
    }

    @Test
    public void openGPSSettingOpensLocationSettingsWhenSomethingHandlesThem() {
        module.openGPSSetting();
        // With nothing resolving the intent, the call starts nothing and does not throw.
        assertNull(shadowOf(activity).getNextStartedActivity());

        installHandler(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), "com.android.settings");
        module.openGPSSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openBazzarReviewPageOpensTheReviewPageOnlyWhenBazaarIsInstalled() {
        module.openBazzarReviewPage();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The handler matches only this exact intent, so the second call proves the module builds
        // it with the same action, data and package.
        installHandler(bazaarIntent(), "com.farsitel.bazaar");
        module.openBazzarReviewPage();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, started.getAction());
        assertEquals("bazaar://details?id=ir.lorvivan.customer", started.getDataString());
        assertEquals("com.farsitel.bazaar", started.getPackage());
    }
}
