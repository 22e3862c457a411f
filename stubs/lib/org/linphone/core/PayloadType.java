/*
 * Stand-in for liblinphone's PayloadType, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): a codec of a call (mime type and clock rate).
 */
package org.linphone.core;

/** A media codec. */
public class PayloadType {

    private final String mime;
    private final int rate;

    PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }
}
