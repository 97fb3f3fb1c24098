/*
 * Immutable record of one remote API call's outcome: success and validity flags, a status code,
 * the raw body and a reason text, all fixed in the constructor and only read back.
 */
package privomex.zombieracore.remote.api;

public class ApiResponse {

    private final boolean success;
    private final boolean valid;
    private final int statusCode;
    private final String body;
    private final String reason;

    public ApiResponse(boolean success, boolean valid, int statusCode, String body, String reason) {
        this.success = success;
        this.valid = valid;
        this.statusCode = statusCode;
        this.body = body;
        this.reason = reason;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isValid() {
        return valid;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "ApiResponse{" +
                "success=" + success +
                ", valid=" + valid +
                ", statusCode=" + statusCode +
                ", reason='" + reason + '\'' +
                '}';
    }
}
