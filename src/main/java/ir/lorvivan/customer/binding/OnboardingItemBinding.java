/*
 * Concrete binding for the onboarding item layout. The public constructor has
 * ViewDataBinding.mapBindings walk the inflated view and fill a five-slot array, and the private
 * constructor casts those slots into the base class's view fields. A single dirty-flag field
 * tracks pending work: invalidateAll sets it and asks for a rebind, and executeBindings only
 * clears it, because setVariable and onFieldChange bind nothing and return false.
 */
package ir.lorvivan.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.lorvivan.customer.OnboardingSlide;
import ir.lorvivan.customer.R;

public class OnboardingItemBinding extends OnboardingBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the mapBindings array; slot 0 is taken by the root, so
        // the four ids use slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_view, 1);
        sViewsWithIds.put(R.id.layout_dots, 2);
        sViewsWithIds.put(R.id.description, 3);
        sViewsWithIds.put(R.id.subtitle, 4);
    }

    private final RelativeLayout mboundView0;
    /**
     * -1 sets every bit, so the binding counts as pending from construction until executeBindings
     * first runs.
     */
    private long mDirtyFlags = -1L;

    public OnboardingItemBinding(DataBindingComponent bindingComponent, View view) {
        // The 5 is the array size: the root plus the four ids in the table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private OnboardingItemBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        // Slot order differs from parameter order: description is passed first but comes from slot
        // 3, and imageView from slot 1.
        super(bindingComponent, view, 0, (AppCompatTextView) objects[3], (ImageView) objects[1]
                , (LinearLayout) objects[2], (AppCompatTextView) objects[4]);
        this.mboundView0 = (RelativeLayout) objects[0];
        // The root's tag is cleared, then setRootTag tags the root view for this binding.
        this.mboundView0.setTag(null);
        setRootTag(view);
        // Marks the binding dirty so that the first rebind runs.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setViewModel(OnboardingSlide viewModel) {
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until executeBindings resets
            // the flag to 0.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
