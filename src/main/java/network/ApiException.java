package network;

/**
 * Wraps failures so callers always get a non-blank message alongside the cause.
 */
public final class ApiException extends RuntimeException {

    public ApiException(String message, Throwable cause) {
        // A null, empty or whitespace-only message is replaced by a generic text.
        super(message == null || message.trim().isEmpty()
                ? "An error occurred" : message, cause);
    }
}
