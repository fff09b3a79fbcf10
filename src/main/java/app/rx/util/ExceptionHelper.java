package app.rx.util;

import errors.FatalErrors;
import hooks.RxErrors;

/**
 * Turns throwables into something a method without a throws clause may throw.
 */
public final class ExceptionHelper {
    private ExceptionHelper() {
    }

    public static RuntimeException wrapOrThrow(Throwable error) {
        // Errors are rethrown, never wrapped, so they keep their type.
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        // A checked exception is wrapped, with itself as the cause.
        return new RuntimeException(error);
    }

    /**
     * A failure of subscribeActual: rethrows a fatal one, reports it, and returns the
     * NullPointerException that may escape a subscribe call, with the error as its cause.
     */
    public static NullPointerException wrap(Throwable error, String message, Throwable cause) {
        // A fatal error is thrown before anything is reported.
        FatalErrors.throwIfFatal(error);
        RxErrors.onError(error);
        NullPointerException npe = new NullPointerException(message);
        npe.initCause(cause);
        return npe;
    }
}
