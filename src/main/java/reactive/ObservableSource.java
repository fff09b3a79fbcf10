/*
 * Generic source accepting an Observer of T or of any supertype.
 */
package reactive;

public interface ObservableSource<T> {

    void subscribe(Observer<? super T> observer);
}
