/*
 * Stand-in for android.arch.lifecycle's ViewModelStoreOwner (lifecycle viewmodel 1.1.1), which Maven Central does
 * not serve: support-fragment 28's Fragment and FragmentActivity implement it.
 */
package android.arch.lifecycle;

/** Something that owns a {@link ViewModelStore}. */
public interface ViewModelStoreOwner {

    ViewModelStore getViewModelStore();
}
