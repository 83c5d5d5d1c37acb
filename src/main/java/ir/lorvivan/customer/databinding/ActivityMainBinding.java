/*
 * Binding for a layout whose only view is a WebView and which has no variables. The constructor
 * maps that view, then invalidateAll sets the dirty flag and schedules a rebind. executeBindings
 * only clears the flag, so hasPendingBindings is true from construction until the first rebind
 * runs.
 */
package ir.lorvivan.customer.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_main, whose root is the WebView itself.
 */
public class ActivityMainBinding extends ViewDataBinding {

    public final WebView webView;
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(DataBindingComponent bindingComponent, View view) {
        // One binding slot is mapped; slot 0 is the root WebView.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null));
    }

    private ActivityMainBinding(DataBindingComponent bindingComponent, View view, Object[] objects) {
        super(bindingComponent, view, 0);
        this.webView = (WebView) objects[0];
        this.webView.setTag(null);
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
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables, every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
