package androidx.databinding;

/**
 * Stands in for the interface the data-binding build step generates. The app's layouts declare
 * no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
