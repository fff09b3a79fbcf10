/*
 * Single-method transformation that maps a value of type T to one of type R.
 */
package app.functional;

public interface Function<T, R> {

    R apply(T t);
}
