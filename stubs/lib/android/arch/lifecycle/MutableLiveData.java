/*
 * Stand-in for android.arch.lifecycle's MutableLiveData (lifecycle livedata-core 1.1.1), which Maven Central does
 * not serve: support-fragment 28's LoaderManagerImpl$LoaderInfo extends it and Fragment keeps its view lifecycle
 * owner in one; both set values from outside, so setValue/postValue are public here.
 */
package android.arch.lifecycle;

/** A {@link LiveData} whose value anyone may set. */
public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
