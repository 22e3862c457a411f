/*
 * Stand-in for liblinphone's LinphoneAddress, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): a SIP address ("sip:user@domain[:port]" with an optional display name), parsed
 * and printed by the engine.
 */
package org.linphone.core;

/** A SIP address. */
public class LinphoneAddress {

    /** Transport of a SIP account. */
    public enum TransportType {
        LinphoneTransportUdp,
        LinphoneTransportTcp,
        LinphoneTransportTls
    }

    private final String uri;
    private String displayName;

    private LinphoneAddress(String uri) {
        this.uri = uri;
    }

    /** Parses "[Name] <sip:user@domain>" or "sip:user@domain". */
    static LinphoneAddress parse(String text) throws LinphoneCoreException {
        if (text == null) {
            throw new LinphoneCoreException("Cannot parse a null address");
        }
        String value = text.trim();
        String name = null;
        int open = value.indexOf('<');
        int close = value.lastIndexOf('>');
        if (open >= 0 && close > open) {
            name = value.substring(0, open).trim().replace("\"", "");
            value = value.substring(open + 1, close).trim();
        }
        if (!value.startsWith("sip:") && !value.startsWith("sips:")) {
            throw new LinphoneCoreException("Not a SIP address: " + text);
        }
        int at = value.indexOf('@');
        // A user part is required here, so "sip:host" and "sip:@host" are both refused, while
        // liblinphone accepts a SIP address without a user part.
        if (at <= value.indexOf(':') + 1 || at == value.length() - 1) {
            throw new LinphoneCoreException("Not a SIP address: " + text);
        }
        LinphoneAddress address = new LinphoneAddress(value);
        address.displayName = name == null || name.isEmpty() ? null : name;
        return address;
    }

    public String asString() {
        return displayName == null ? uri : "\"" + displayName + "\" <" + uri + ">";
    }

    public String asStringUriOnly() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The user part, as "1234" of "sip:1234@host". */
    public String getUserName() {
        return uri.substring(uri.indexOf(':') + 1, uri.indexOf('@'));
    }

    /** The host part (with its port), as a dial domain. */
    String getDomain() {
        // Unlike liblinphone, whose getDomain gives the host alone and getPort the port, the port
        // stays attached here: "sip:1234@host:5060" yields "host:5060".
        String rest = uri.substring(uri.indexOf('@') + 1);
        int semicolon = rest.indexOf(';');
        return semicolon >= 0 ? rest.substring(0, semicolon) : rest;
    }

    @Override
    public String toString() {
        return asString();
    }
}
