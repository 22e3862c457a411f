/*
 * Stand-in for net.gotev uploadservice's ServerResponse, which Maven Central does not serve: the HTTP status code
 * and body the server answered an upload with.
 */
package net.gotev.uploadservice;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/** The server's answer to an upload. */
public class ServerResponse implements Serializable {

    private final int httpCode;
    private final byte[] body;

    ServerResponse(int httpCode, byte[] body) {
        this.httpCode = httpCode;
        this.body = body == null ? new byte[0] : body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBodyAsString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
