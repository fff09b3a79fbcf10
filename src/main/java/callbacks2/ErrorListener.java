/*
 * Declares onError, one method that passes a Throwable to the implementer.
 */
package callbacks2;

public interface ErrorListener {

    void onError(final Throwable t);
}
