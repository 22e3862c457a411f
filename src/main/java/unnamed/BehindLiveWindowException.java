/*
 * IOException subclass with only a no-argument constructor, so it carries no message or cause.
 */
package unnamed;

import java.io.IOException;

/**
 * Thrown when a live stream has moved past the position being played.
 */
public class BehindLiveWindowException extends IOException {

    public BehindLiveWindowException() {
    }
}
