/*
 * Base result of a broker request, holding its failure if there was one. isComplete always reports
 * true.
 */
package unnamed;

/**
 * One request made to the broker (connect, publish, subscribe ...) and how it ended.
 */
public class Request {
    protected Exception exception;

    public Request() {
    }

    public Request(Exception exception) {
        this.exception = exception;
    }

    public boolean isComplete() {
        return true;
    }

    public Exception getException() {
        return exception;
    }
}
