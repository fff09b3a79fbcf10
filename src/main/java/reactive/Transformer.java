/*
 * Empty generic interface that declares no methods.
 */
package reactive;

public interface Transformer<T> {
}
