/*
 * Constructing one immediately requests the contact's JSON by id, and ContactCallback parses the
 * reply.
 */
package unnamed;

public final class ContactFetcher {

    private static final String contactUrl = ApiConfig.baseUrl + "/contact/";

    public ContactFetcher(final int contactId) {
        new ServiceHandler().post(contactUrl + contactId + ".json", 0, new ContactCallback(this));
    }
}
