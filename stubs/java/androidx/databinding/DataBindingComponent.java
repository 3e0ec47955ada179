/*
 * Stand-in for androidx.databinding.DataBindingComponent of the data-binding runtime
 * (androidx.databinding:databinding-runtime, not served). The app declares no binding adapters of
 * its own, so the component it passes around has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
