package errors;

import app.functional.Function;
import result.Result;

/**
 * Turns a failure into a failed Result as it is, without the loyalty error parser.
 */
public final class DefaultErrorMapper implements Function {
    @Override
    public final Object apply(Object error) {
        // The cast throws ClassCastException for anything that is not a Throwable.
        return Result.error((Throwable) error);
    }
}
