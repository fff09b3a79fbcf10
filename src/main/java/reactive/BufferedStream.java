/*
 * Abstract stream source whose subclasses implement subscribeActual, while the final subscribe
 * rejects a null subscriber and channels failures. A NullPointerException from subscribeActual
 * passes through unchanged. Any other throwable goes through FatalErrors.throwIfFatal and
 * RxErrors.onError and is then rethrown as the cause of a new NullPointerException.
 */
package reactive;

import errors.FatalErrors;

import hooks.RxErrors;

import java.util.Objects;

import streams.StreamSource;
import streams.StreamSubscriber;

public abstract class BufferedStream<T> implements StreamSource<T> {

    /**
     * Taken from the rx2.buffer-size system property (default 128) and raised to at least 1, so a
     * value of 0 or -5 gives 1.
     */
    public static final int BUFFER_SIZE = Math.max(1, Integer.getInteger("rx2.buffer-size", 128).intValue());

    public abstract void subscribeActual(StreamSubscriber<? super T> subscriber);

    /**
     * Returns the value when it is above zero; otherwise throws, naming the parameter.
     */
    public static int verifyPositive(int value, String paramName) {
        if (value <= 0) {
            throw new IllegalArgumentException(paramName + " > 0 required but it was " + value);
        }
        return value;
    }

    public final void subscribe(LegacySubscriber<? super T> s) {
        Objects.requireNonNull(s, "s is null");
        try {
            subscribeActual(s);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e2) {
            FatalErrors.throwIfFatal(e2);
            RxErrors.onError(e2);
            NullPointerException e3 = new NullPointerException("Actually not, but can't throw other exceptions due to RS");
            e3.initCause(e2);
            throw e3;
        }
    }
}
