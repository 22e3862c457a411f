/*
 * Stand-in for android.arch.lifecycle's LiveData (lifecycle livedata-core 1.1.1), which Maven Central does not
 * serve: support-fragment/loader 28 deliver every loader result through it (LoaderManagerImpl's LoaderInfo extends
 * MutableLiveData), so it must really hand values to observers whose lifecycle owner is STARTED or later, bind to
 * the owner's Lifecycle (a GenericLifecycleObserver, which the served lifecycle runtime 1.0.3 takes as it is), drop
 * an observer when its owner is DESTROYED, call onActive/onInactive as the active observers go from 0 to 1 and back,
 * deliver each value version once per observer, and move postValue to the main looper.
 */
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** A value holder that tells observers of started lifecycle owners about each new value. */
public abstract class LiveData<T> {

    private static final Object NOT_SET = new Object();
    private static Handler mainHandler;

    private final Map<Observer<? super T>, Binding> bindings = new LinkedHashMap<>();
    private final Object postLock = new Object();
    private Object data = NOT_SET;
    private Object pendingData = NOT_SET;
    private int version = -1;
    private int activeCount;
    private boolean dispatching;
    private boolean dispatchAgain;

    private final Runnable postedValue = new Runnable() {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            Object value;
            synchronized (postLock) {
                value = pendingData;
                pendingData = NOT_SET;
            }
            setValue((T) value);
        }
    };

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Binding existing = bindings.get(observer);
        if (existing != null) {
            if (existing.owner != owner) {
                throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
            }
            return;
        }
        Binding binding = new Binding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    /**
     * There is no main-thread check here, unlike the library's removeObserver, which throws
     * IllegalStateException when called off the main thread.
     */
    public void removeObserver(Observer<? super T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding == null) {
            return;
        }
        binding.owner.getLifecycle().removeObserver(binding);
        binding.setActive(false);
    }

    protected void postValue(T value) {
        boolean first;
        synchronized (postLock) {
            first = pendingData == NOT_SET;
            pendingData = value;
        }
        if (first) {
            mainHandler().post(postedValue);
        }
    }

    /**
     * There is no main-thread check here, unlike the library's setValue, which throws
     * IllegalStateException when called from a background thread.
     */
    protected void setValue(T value) {
        version++;
        data = value;
        dispatch(null);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }

    /**
     * The library's LiveData also has hasObservers, observeForever and removeObservers, which this
     * stub does not define.
     */
    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Hands the current value to one binding, or to all of them when {@code only} is null. */
    private void dispatch(Binding only) {
        if (dispatching) {
            dispatchAgain = true;
            return;
        }
        dispatching = true;
        try {
            do {
                dispatchAgain = false;
                if (only != null) {
                    notify(only);
                    only = null;
                } else {
                    for (Binding binding : new ArrayList<>(bindings.values())) {
                        if (bindings.get(binding.observer) == binding) {
                            notify(binding);
                        }
                        if (dispatchAgain) {
                            break;
                        }
                    }
                }
            } while (dispatchAgain);
        } finally {
            dispatching = false;
        }
    }

    @SuppressWarnings("unchecked")
    private void notify(Binding binding) {
        if (!binding.active) {
            return;
        }
        if (!binding.ownerStarted()) {
            binding.setActive(false);
            return;
        }
        if (binding.lastVersion >= version) {
            return;
        }
        binding.lastVersion = version;
        binding.observer.onChanged((T) data);
    }

    /** One observer tied to its owner's lifecycle. */
    private final class Binding implements GenericLifecycleObserver {

        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;
        int lastVersion = -1;

        Binding(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        boolean ownerStarted() {
            return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
                return;
            }
            setActive(ownerStarted());
        }

        void setActive(boolean nowActive) {
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            boolean noneActiveBefore = activeCount == 0;
            activeCount += active ? 1 : -1;
            if (noneActiveBefore && active) {
                onActive();
            }
            if (activeCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch(this);
            }
        }
    }
}
