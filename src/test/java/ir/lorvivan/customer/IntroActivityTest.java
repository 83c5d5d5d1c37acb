/*
 * Robolectric tests of IntroActivity's three-page pager, which starts on page 2 and moves toward
 * page 0 with each button tap. A tap on page 0 saves the onboarding flag, starts MainActivity and
 * finishes. Each page's fragment must show its slide from getSlides, with its own dot lit in that
 * page's colours. The button's label must be START on page 0 and NEXT elsewhere.
 */
package ir.lorvivan.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import ir.lorvivan.customer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private static final String NEXT = "\u0627\u062f\u0627\u0645\u0647";
    private static final String START = "\u0634\u0631\u0648\u0639 \u062b\u0628\u062a \u0633\u0641\u0627\u0631\u0634";

    private final IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
    private final ViewPager pager = intro.findViewById(R.id.view_pager);
    private final TextView button = intro.findViewById(R.id.button);

    private void tap() {
        button.performClick();
        // Lets work the click posted to the main thread run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private OnboardingSlideFragment page(int position) {
        // Page fragments are found by the tag a FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>.
        return (OnboardingSlideFragment) intro.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    @Test
    public void walkingTheIntroSavesTheFlagAndOpensMainActivity() {
        assertEquals(2, pager.getCurrentItem());
        tap();
        tap();
        assertEquals(0, pager.getCurrentItem());
        // After moving 2 to 1 to 0 the flag is still unset; only the tap on page 0 saves it.
        assertFalse(OnboardingPrefs.isOnboardingDisplayed(intro));
        tap();

        assertTrue(OnboardingPrefs.isOnboardingDisplayed(intro));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void eachPageShowsItsSlideWithItsOwnDotActive() {
        // From the middle page both neighbours stay created, so all three fragments can be found.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] active = intro.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = intro.getResources().getIntArray(R.array.array_dot_inactive);

        for (int position = 0; position < 3; position++) {
            OnboardingSlide slide = IntroActivity.getSlides(intro).get(position);
            // Dots run against positions: position 0 lights dot 2 and its slide id is 3, while
            // position 2 lights dot 0 and its id is 1.
            int dot = 2 - position;
            assertEquals(String.valueOf(dot + 1), slide.getId());
            OnboardingSlideFragment fragment = page(position);
            assertEquals(slide.getTitle(), fragment.dataBinding.description.getText().toString());
            assertEquals(slide.getSubtitle(), fragment.dataBinding.subtitle.getText().toString());
            LinearLayout dots = fragment.dataBinding.layoutDots;
            assertEquals(3, dots.getChildCount());
            for (int i = 0; i < 3; i++) {
                // Both colours are read at the page's dot index, so each page has its own active
                // and inactive colour.
                int expected = i == dot ? active[dot] : inactive[dot];
                assertEquals(expected, ((TextView) dots.getChildAt(i)).getCurrentTextColor());
            }
        }
    }

    @Test
    public void buttonLabelFollowsThePage() {
        assertEquals(NEXT, button.getText().toString());
        pager.setCurrentItem(0);
        assertEquals(START, button.getText().toString());
        pager.setCurrentItem(1);
        assertEquals(NEXT, button.getText().toString());
    }
}
