package errors;

/**
 * A failure the app reports to the user; a network failure keeps its cause (UnknownHostException,
 * SocketTimeoutException) so screens can offer a retry.
 */
public class AppException extends RuntimeException {

    public AppException() {
        super();
    }

    /**
     * Keep the cause: screens look at it to tell a network failure from others.
     */
    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
