package payment;

/**
 * A BraveDex payment that cannot start or whose request failed.
 */
public final class BraveDexException extends RuntimeException {

    public BraveDexException(String message) {
        super(message);
    }

    /**
     * Throwable sets the message to cause.toString().
     */
    public BraveDexException(Throwable cause) {
        super(cause);
    }
}
