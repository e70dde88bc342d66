package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler writes for each app. No layout of
 * this app binds through an adapter that needs an instance, so it declares no getters.
 */
public interface DataBindingComponent {
}
