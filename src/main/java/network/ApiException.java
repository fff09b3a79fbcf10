package network;

/**
 * Wraps failures so callers always get a non-blank message alongside the cause.
 */
public final class ApiException extends RuntimeException {

    /**
     * Not signed in, or the session is no longer valid: screens offer sign-in instead of a retry.
     */
    public ApiException() {
        this("Please sign in to continue.", null);
    }

    public ApiException(String message, Throwable cause) {
        // A null, empty or whitespace-only message is replaced by a generic text.
        super(message == null || message.trim().isEmpty()
                ? "An error occurred" : message, cause);
    }
}
