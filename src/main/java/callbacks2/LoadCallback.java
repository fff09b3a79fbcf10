/*
 * Declares completion, Throwable and message callbacks; onMessage also carries an isLoading flag.
 */
package callbacks2;

public interface LoadCallback {

    void onComplete();

    void onError(final Throwable t);

    void onMessage(final String message, boolean isLoading);
}
