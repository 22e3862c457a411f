/*
 * A static helper that strips outer whitespace, a leading lowercase "sip:" and every inner space:
 * " sip:ab cd " becomes "abcd", and null stays null.
 */
package unnamed;

/**
 * Cleans up user names and domains typed for a SIP account.
 */
public final class SipAddressUtils {

    private SipAddressUtils() {
    }

    public static String normalize(String value) {
        if (value == null) {
            return null;
        }
        String result = value.trim();
        if (result.startsWith("sip:")) {
            result = result.substring(4);
        }
        return result.replace(" ", "");
    }
}
