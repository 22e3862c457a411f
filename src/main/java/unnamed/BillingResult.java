/*
 * Pairs a numeric code with a message; only code 0 counts as success.
 */
package unnamed;

/**
 * The answer of the store to a billing request.
 */
public class BillingResult {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return code == OK;
    }

    public boolean isFailure() {
        // Any code other than OK, such as BILLING_UNAVAILABLE, is a failure.
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Returns the message as given, which may be null.
        return message;
    }
}
