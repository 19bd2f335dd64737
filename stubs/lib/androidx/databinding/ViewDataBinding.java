/*
 * Stand-in for androidx.databinding.ViewDataBinding of the data-binding runtime, which is not
 * served: the base of the generated bindings. A rebind runs the pending bindings at once.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    protected abstract void executeBindings();

    protected void requestRebind() {
        executeBindings();
    }
}
