/*
 * Runs the onboarding screen: a ViewPager of three slides and one button that walks back through
 * the pages. On the first page, that button records that onboarding was shown and opens
 * MainActivity. onCreate binds the layout, fills the slide list and then sets up the pager, in
 * that order, because the pager's starting index is derived from the list size. Slides are stored
 * in reverse (ids 3, 2, 1) and the pager starts on its last index, so the user sees slide 1 first
 * and each button press moves to a lower index.
 */
package ir.lorvivan.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ir.lorvivan.customer.activity.MainActivity;
import ir.lorvivan.customer.binding.PagerBaseBinding;

import java.util.ArrayList;
import java.util.List;

public final class IntroActivity extends AppCompatActivity {
    private PagerBaseBinding binding;
    /**
     * Shared by the adapter, getSlides and getPageCount; after addSlides, index 0 holds id "3" and
     * index 2 holds id "1".
     */
    private List<OnboardingSlide> slides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_intro);
        this.addSlides();
        this.setupViewPager();

        this.binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 gets one button label and every other position a second one; position
                // 0 is also where a click ends onboarding.
                if (position == 0) {
                    binding.button.setText("\u0634\u0631\u0648\u0639 \u062b\u0628\u062a \u0633\u0641\u0627\u0631\u0634");
                } else {
                    binding.button.setText("\u0627\u062f\u0627\u0645\u0647");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        this.binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPager viewPager = binding.viewPager;
                // On index 0 the flag is saved before MainActivity starts, so LaunchRouter routes
                // later launches past onboarding, and finish drops this screen from the back
                // stack. Otherwise the pager steps down one index, for example from 2 to 1.
                if (viewPager.getCurrentItem() == 0) {
                    OnboardingPrefs.setOnboardingDisplayed(true, IntroActivity.this);
                    IntroActivity.this.startActivity(new Intent(IntroActivity.this, MainActivity.class));
                    IntroActivity.this.finish();
                } else {
                    goToPage(viewPager.getCurrentItem() - 1);
                }

            }
        });
    }

    /**
     * Returns the activity's own list, not a copy, so changes made through it change what the
     * adapter shows.
     */
    public static final List<OnboardingSlide> getSlides(IntroActivity activity) {
        return activity.slides;
    }

    private final int getPageCount() {
        // One past the last index: three slides give 4, while the last index is 2.
        return this.slides.size() + 1;
    }

    private final void addSlides() {
        OnboardingSlide slide1 = new OnboardingSlide("1", R.drawable.ic_onboarding1,
                "\u062f\u0631\u06cc\u0627\u0641\u062a \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0642\u06cc\u0645\u062a \u0631\u0627\u06cc\u06af\u0627\u0646",
                "\u0645\u0627 \u0627\u0632 \u0645\u062a\u062e\u0635\u0635\u0627\u0646 \u0645\u062d\u0644\u06cc \u0639\u0644\u0627\u0642\u0645\u0646\u062f \u0628\u0647 \u0627\u0646\u062c\u0627\u0645 \u06a9\u0627\u0631 \u060c \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0642\u06cc\u0645\u062a \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc\u06a9\u0646\u06cc\u0645");
        OnboardingSlide slide2 = new OnboardingSlide("2", R.drawable.ic_onboarding2,
                "\u0645\u0642\u0627\u06cc\u0633\u0647 \u0645\u062a\u062e\u0635\u0635\u0627\u0646",
                "\u0642\u06cc\u0645\u062a \u0647\u0627 \u060c \u0646\u0638\u0631\u0627\u062a \u062f\u06cc\u06af\u0631\u0627\u0646 \u0646\u0633\u0628\u062a \u0628\u0647 \u06a9\u0627\u0631 \u0622\u0646\u0647\u0627 \u0648 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u06a9\u0627\u0631\u06cc \u0645\u062a\u062e\u0635\u0635\u0627\u0646 \u0631\u0627 \u062a\u062c\u0632\u06cc\u0647 \u0648 \u062a\u062d\u0644\u06cc\u0644 \u06a9\u0646\u06cc\u062f");
        OnboardingSlide slide3 = new OnboardingSlide("3", R.drawable.ic_onboarding3,
                "\u0627\u0633\u062a\u062e\u062f\u0627\u0645 \u0645\u062a\u062e\u0635\u0635",
                "\u0627\u0632 \u0628\u06cc\u0646 \u0645\u062a\u062e\u0635\u0635\u0627\u0646 \u0645\u0639\u062a\u0645\u062f \u06cc\u06a9\u06cc \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f \u0648 \u0628\u0627 \u0627\u0648 \u062f\u0631 \u062a\u0645\u0627\u0633 \u0628\u0627\u0634\u06cc\u0646");
        // Added in reverse so that slide 1 sits at the highest index, where the pager opens.
        this.slides.add(slide3);
        this.slides.add(slide2);
        this.slides.add(slide1);
    }

    private final void setupViewPager() {
        // With three slides this asks for index 4, and the pager lands on index 2, which holds
        // slide id 1.
        ViewPager viewPager = this.binding.viewPager;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        viewPager.setAdapter(new IntroPagerAdapter(fragmentManager));
        // An index past the last page makes the pager open on its last page
        viewPager.setCurrentItem(this.getPageCount());
    }

    public final void goToPage(int pageNo) {
        this.binding.viewPager.setCurrentItem(pageNo, true);
    }

    /**
     * As an inner class it reads the activity's slides list directly, so position p shows
     * slides.get(p) and getCount is 3 after addSlides.
     */
    public final class IntroPagerAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The slide reaches the page fragment through the factory's argument bundle rather
            // than a field.
            return OnboardingSlideFragment.FACTORY.newInstance(slides.get(position));
        }

        public IntroPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
    }
}
