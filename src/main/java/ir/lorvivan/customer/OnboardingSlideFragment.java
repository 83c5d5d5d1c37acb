package ir.lorvivan.customer;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import ir.lorvivan.customer.binding.OnboardingBaseBinding;

import java.util.HashMap;

/**
 * Must be created through FACTORY.newInstance; without the "slide" argument, slide stays null and
 * onViewCreated throws NullPointerException.
 */
public final class OnboardingSlideFragment extends Fragment {
    public static final Companion FACTORY = new Companion();
    private OnboardingSlide slide;
    public OnboardingBaseBinding dataBinding;
    private HashMap viewCache;

    /**
     * Draws exactly three dots. currentSlieNo must be 0 to 2, and both colour arrays need an entry
     * at that index.
     */
    private final void updateDots(int currentSlieNo) {
        TextView[] dots = new TextView[3];
        int[] activeDots = this.getResources().getIntArray(R.array.array_dot_active);
        int[] inactiveDots = this.getResources().getIntArray(R.array.array_dot_inactive);

        // Clears any existing children so exactly three dots remain.
        this.dataBinding.layoutDots.removeAllViews();

        for(int i = 0; i < dots.length; ++i) {
            dots[i] = new TextView(this.requireActivity());
            if (dots[i] != null) {
                dots[i].setText(Html.fromHtml("&#8226;"));
            }

            if (dots[i] != null) {
                dots[i].setTextSize(35.0F);
            }

            // Each slide has its own dot colours, indexed by the current slide
            if (dots[i] != null) {
                dots[i].setTextColor(inactiveDots[currentSlieNo]);
            }

            this.dataBinding.layoutDots.addView(dots[i]);
        }

        // Only the current dot gets the active colour: slide id "2" gives index 1, so the second
        // dot is active.
        TextView activeDot = dots[currentSlieNo];
        if (activeDot != null) {
            activeDot.setTextColor(activeDots[currentSlieNo]);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        // The key must match the one newInstance writes.
        this.slide = arguments != null ? (OnboardingSlide)arguments.getParcelable("slide") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        ViewDataBinding inflated = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.fragment_onboardingslide, container, false);
        OnboardingBaseBinding slideBinding = (OnboardingBaseBinding)inflated;
        this.dataBinding = slideBinding;

        return slideBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = this.dataBinding.imageView;
        Resources resources = this.getResources();
        OnboardingSlide imageSlide = this.slide;
        imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, imageSlide.getImageRes(), (Resources.Theme)null));

        OnboardingSlide modelSlide = this.slide;
        this.dataBinding.setViewModel(modelSlide);

        TextView description = this.dataBinding.description;
        OnboardingSlide titleSlide = this.slide;
        description.setText(titleSlide.getTitle());

        TextView subtitle = this.dataBinding.subtitle;
        OnboardingSlide subtitleSlide = this.slide;
        subtitle.setText(subtitleSlide.getSubtitle());
        OnboardingSlide idSlide = this.slide;
        // Ids "1" to "3" become dot indexes 0 to 2; a non-numeric id throws NumberFormatException.
        this.updateDots(Integer.parseInt(idSlide.getId()) - 1);
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    public static final class Companion {
        public final OnboardingSlideFragment newInstance(OnboardingSlide slide) {
            Bundle buldle = new Bundle();
            // Read back under the same key in onCreate.
            buldle.putParcelable("slide", slide);
            OnboardingSlideFragment fragment = new OnboardingSlideFragment();
            fragment.setArguments(buldle);
            return fragment;
        }

        private Companion() {
        }
    }
}
