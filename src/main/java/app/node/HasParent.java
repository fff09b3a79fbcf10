/*
 * Lets a node expose its parent so callers can walk upward.
 */
package app.node;

public interface HasParent {

    HasParent getParent();
}
