/*
 * Non-generic source that subscribes a CompletableObserver.
 */
package reactive;

public interface Observable {
    void subscribe(CompletableObserver observer);
}
