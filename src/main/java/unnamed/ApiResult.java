/*
 * of() copies a Result's code, body and error field by field into a new object; the error is the
 * same Exception object, not a copy.
 */
package unnamed;

/**
 * Result of a call made through HttpClient: HTTP status, body and transport error.
 */
public class ApiResult {
    public int code;
    public String message = "";
    public Exception error;

    static ApiResult of(Result result) {
        ApiResult apiResult = new ApiResult();
        apiResult.code = result.code;
        apiResult.message = result.message;
        apiResult.error = result.error;
        return apiResult;
    }
}
