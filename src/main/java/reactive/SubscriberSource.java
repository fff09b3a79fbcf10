/*
 * Source accepting a Subscriber of T or of any supertype.
 */
package reactive;

public interface SubscriberSource<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
