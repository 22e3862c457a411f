/*
 * Moves successful service responses onto the search thread through ServiceApplier with no delay;
 * failures are ignored.
 */
package unnamed;

final class ServiceCallback implements ResponseCallback {
    final ServiceFetcher owner;

    ServiceCallback(final ServiceFetcher serviceFetcher) {
        owner = serviceFetcher;
    }

    @Override
    public final void onSuccess(final Result result) {
        ControllerThreads.searchThread.post(new ServiceApplier(this, result), 0);
    }

    @Override
    public final void onFailure(final Result result) {
    }
}
