/*
 * Callbacks for a source that ends in completion or error, carrying no values.
 */
package reactive;

import app.disposable.Disposable;

public interface CompletableObserver {

    void onComplete();

    void onSubscribe(Disposable d);

    void onError(Throwable e);
}
