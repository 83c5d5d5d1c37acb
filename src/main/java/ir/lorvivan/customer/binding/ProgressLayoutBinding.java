/*
 * Concrete binding for a layout holding a single progress bar. mapBindings fills a two-slot array
 * from the inflated view; slot 1 becomes the base class's progressBar and slot 0 the root
 * container. No variables or observables are bound, so the dirty flag alone drives rebinding:
 * invalidateAll sets it and executeBindings clears it.
 */
package ir.lorvivan.customer.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.lorvivan.customer.R;

public class ProgressLayoutBinding extends ProgressBaseBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progress_bar, 1);
    }

    private final LinearLayout mboundView0;
    /**
     * Starting at -1 keeps hasPendingBindings true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ProgressLayoutBinding(DataBindingComponent bindingComponent, View view) {
        // Size 2: the root plus the single id in the table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    private ProgressLayoutBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 0, (ProgressBar) objects[1]);
        this.mboundView0 = (LinearLayout) objects[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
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
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks pending work, and requestRebind then asks for a rebind.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a change is never reported as handled.
        return false;
    }
}
