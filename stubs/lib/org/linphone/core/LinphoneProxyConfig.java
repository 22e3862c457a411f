/*
 * Stand-in for liblinphone's LinphoneProxyConfig, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): a registered SIP account (its identity), which also normalises dialled phone
 * numbers.
 */
package org.linphone.core;

/** A SIP account of the core. */
public class LinphoneProxyConfig {

    private final LinphoneAddress identity;

    LinphoneProxyConfig(LinphoneAddress identity) {
        this.identity = identity;
    }

    /** Drops the separators people type in phone numbers; other user names stay as they are. */
    public String normalizePhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // Only separators go; liblinphone also applies the account's dial prefix when normalising.
        String digits = number.replaceAll("[\\s\\-().]", "");
        return digits.matches("\\+?[0-9]+") ? digits : number;
    }

    public String getIdentity() {
        return identity.asStringUriOnly();
    }

    LinphoneAddress getIdentityAddress() {
        return identity;
    }
}
