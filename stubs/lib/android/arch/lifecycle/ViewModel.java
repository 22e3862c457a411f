/*
 * Stand-in for android.arch.lifecycle's ViewModel (lifecycle viewmodel 1.1.1), which Maven Central does not serve:
 * support-fragment 28 keeps its loaders in a ViewModel subclass and expects onCleared() when the owner's store is
 * cleared.
 */
package android.arch.lifecycle;

/** State kept for an owner until its {@link ViewModelStore} is cleared. */
public abstract class ViewModel {

    protected void onCleared() {
    }
}
