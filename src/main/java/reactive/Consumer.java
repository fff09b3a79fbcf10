/*
 * Single-callback receiver; accept takes Object, not the type parameter T.
 */
package reactive;

public interface Consumer<T> {

    void accept(Object result);
}
