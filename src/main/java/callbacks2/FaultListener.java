/*
 * Declares handleError, one method that passes a Throwable to the implementer.
 */
package callbacks2;

public interface FaultListener {

    void handleError(final Throwable t);
}
