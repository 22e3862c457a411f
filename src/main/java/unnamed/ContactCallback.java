/*
 * Passes the raw text of a successful contact response to ResponseParser.parseUserInfo, on
 * whatever thread calls onSuccess; failures are only logged.
 */
package unnamed;

final class ContactCallback implements ResponseCallback {
    final   ContactFetcher owner;

    ContactCallback(final ContactFetcher contactFetcher) {
        owner = contactFetcher;
    }

    @Override
    public final void onSuccess(final Result result) {
        ResponseParser.parseUserInfo(result.message);
    }

    @Override
    public final void onFailure(final Result result) {
        AppUtils.logFailure();
    }
}
