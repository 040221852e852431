package android.databinding;

/**
 * The binding adapters in use are all static, so a component supplies none.
 */
public interface DataBindingComponent {
}
