/*
 * Abstract data-binding base for an onboarding slide layout; it exposes four view references as
 * public final fields, assigned once in the constructor. Binding a slide object to the views is
 * left to subclasses through setViewModel.
 */
package ir.lorvivan.customer.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import ir.lorvivan.customer.OnboardingSlide;

public abstract class OnboardingBaseBinding extends ViewDataBinding {

    public final AppCompatTextView description;
    public final ImageView imageView;
    public final LinearLayout layoutDots;
    public final AppCompatTextView subtitle;

    protected OnboardingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView description, ImageView imageView, LinearLayout layoutDots
            , AppCompatTextView subtitle) {
        // The superclass must be set up first; the four views are only stored here, so the caller
        // passes them in already resolved.
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.imageView = imageView;
        this.layoutDots = layoutDots;
        this.subtitle = subtitle;
    }

    public abstract void setViewModel(OnboardingSlide viewModel);
}
