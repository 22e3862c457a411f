/*
 * Stand-in for android.arch.lifecycle's ViewModelProvider (lifecycle viewmodel 1.1.1), which Maven Central does not
 * serve: support-fragment 28's LoaderManagerImpl gets its per-owner loader ViewModel through it, created on first
 * use by its own Factory and kept in the owner's ViewModelStore afterwards.
 */
package android.arch.lifecycle;

/** Gets a store's ViewModel of a class, creating it through the factory the first time. */
public class ViewModelProvider {

    /** Creates ViewModels for a {@link ViewModelProvider}. */
    public interface Factory {

        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        // The key uses getName and accepts anonymous and local classes, whereas the library uses
        // the canonical name and throws IllegalArgumentException when a class has none.
        String key = ViewModelProvider.class.getName() + ":" + modelClass.getName();
        ViewModel model = store.get(key);
        if (modelClass.isInstance(model)) {
            return modelClass.cast(model);
        }
        T created = factory.create(modelClass);
        store.put(key, created);
        return created;
    }
}
