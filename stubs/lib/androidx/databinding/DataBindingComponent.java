/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime, which is
 * not served. The app declares no binding adapters, so the component has nothing to hand out.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
