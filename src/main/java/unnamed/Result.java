/*
 * An outcome: a message that starts empty, an int code and an optional exception.
 */
package unnamed;

public final class Result {
    public String message = "";
    public int code;
    public Exception error;
}
