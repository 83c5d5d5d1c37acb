/*
 * Shows one onboarding page: the slide arrives in the fragment's arguments, and the view comes
 * from fragment_onboardingslide through data binding. onViewCreated then fills the image, title,
 * subtitle and a row of three dots marking this slide. Factory.newInstance puts the slide under
 * "slide" and onCreate reads it back, so a fragment built any other way has a null slide and fails
 * in onViewCreated.
 */
package ir.lorvivan.customer;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import ir.lorvivan.customer.binding.OnboardingBaseBinding;

import java.util.HashMap;

public final class OnboardingSlideFragment extends Fragment {
    public static final Factory FACTORY = new Factory();
    private OnboardingSlide slide;
    public OnboardingBaseBinding dataBinding;
    private HashMap viewCache;

    /**
     * Draws exactly three dots. currentSlideNo must be 0 to 2, and both colour arrays need an entry
     * at that index.
     */
    private final void updateDots(int currentSlideNo) {
        TextView[] dots = new TextView[3];
        int[] activeDots = this.getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveDots = this.getResources().getIntArray(R.array.array_dot_inactive);

        // Clears any existing children so the container holds just the three dots added below.
        this.dataBinding.layoutDots.removeAllViews();

        for(int i = 0; i < dots.length; ++i) {
            dots[i] = new TextView(this.requireActivity());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35.0F);
            // Each slide has its own dot colours, indexed by the current slide
            dots[i].setTextColor(inactiveDots[currentSlideNo]);

            this.dataBinding.layoutDots.addView(dots[i]);
        }

        // For example, currentSlideNo 1 paints all three dots with inactiveDots[1], then repaints
        // dot 1 with activeDots[1].
        dots[currentSlideNo].setTextColor(activeDots[currentSlideNo]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // Arguments are kept when the system recreates the fragment, so the slide is read from
        // them rather than passed to a constructor.
        this.slide = arguments != null ? (OnboardingSlide)arguments.getParcelable("slide") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned root view to the container
        // itself.
        this.dataBinding = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.fragment_onboardingslide, container, false);
        return this.dataBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.dataBinding.imageView.setImageDrawable(ResourcesCompat.getDrawable(this.getResources(), this.slide.getImageRes(), null));
        this.dataBinding.setViewModel(this.slide);
        this.dataBinding.description.setText(this.slide.getTitle());
        this.dataBinding.subtitle.setText(this.slide.getSubtitle());
        // Ids "1" to "3" map to dot indexes 0 to 2; a non-numeric id throws NumberFormatException.
        this.updateDots(Integer.parseInt(this.slide.getId()) - 1);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public static final class Factory {
        /**
         * Stores the slide under the "slide" key that onCreate reads back.
         */
        public final OnboardingSlideFragment newInstance(OnboardingSlide slide) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("slide", slide);
            OnboardingSlideFragment fragment = new OnboardingSlideFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        private Factory() {
        }
    }
}
