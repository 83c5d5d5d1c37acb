package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding compiler generates: this app declares no
 * binding adapters, so the component has no members.
 */
public interface DataBindingComponent {
}
