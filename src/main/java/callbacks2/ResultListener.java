/*
 * Declares three callbacks; only onError carries data, a Throwable.
 */
package callbacks2;

public interface ResultListener {

    void onSuccess();

    void onComplete();

    void onError(final Throwable t);
}
