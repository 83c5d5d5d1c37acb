/*
 * Abstract data-binding base for a pager screen; it holds the button and the view pager as public
 * final fields, set once by the constructor after the superclass is initialised.
 */
package ir.lorvivan.customer.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

public abstract class PagerBaseBinding extends ViewDataBinding {

    public final AppCompatTextView button;
    public final ViewPager viewPager;

    protected PagerBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppCompatTextView button, ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.viewPager = viewPager;
    }


}
