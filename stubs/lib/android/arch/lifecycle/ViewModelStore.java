/*
 * Stand-in for android.arch.lifecycle's ViewModelStore (lifecycle viewmodel 1.1.1), which Maven Central does not
 * serve: support-fragment 28 creates one per activity/fragment, clears it when the owner is finally destroyed, and
 * reaches its ViewModels through ViewModelProvider.
 */
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Holds an owner's ViewModels by key. */
public class ViewModelStore {

    private final HashMap<String, ViewModel> models = new HashMap<>();

    final void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        // Putting the same model again under its key does not call onCleared here, whereas the
        // library's store calls it on any replaced model.
        if (old != null && old != model) {
            old.onCleared();
        }
    }

    final ViewModel get(String key) {
        return models.get(key);
    }

    public final void clear() {
        List<ViewModel> all = new ArrayList<>(models.values());
        models.clear();
        for (ViewModel model : all) {
            model.onCleared();
        }
    }
}
