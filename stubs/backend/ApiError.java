// Stand-in for the loyalty backend, which cannot be had here: an error answer of the in-memory
// server, sent as {"errorCode": ..., "errorMessage": ...} with an HTTP status.
package backend;

final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;

    ApiError(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiError badRequest(String message) {
        return new ApiError(400, "INVALID_REQUEST", message);
    }

    static ApiError notFound(String code, String message) {
        return new ApiError(404, code, message);
    }
}
