package unnamed;

/**
 * A failed request: its status, code and body.
 */
public class ErrorInfo {
    public String status;
    public int code;
    public String body;

    public ErrorInfo(String status, int code, String body) {
        this.status = status;
        this.code = code;
        this.body = body;
    }
}
