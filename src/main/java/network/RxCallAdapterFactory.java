/*
 * get answers Retrofit for Completable, Result and Maybe return types and returns null for any
 * other, which leaves that method to other factories. Each adapted source clones the Call for
 * every subscription, hands a CallDisposable downstream, runs the clone synchronously through
 * execute and reports the outcome only if that disposable is still live. execute turns a non-2xx
 * answer into an HttpException, which LoyaltyErrorParser later reads for its status and error
 * body.
 */
package network;

import app.disposable.Disposable;
import errors.FatalErrors;
import reactive.CompletableObserver;
import reactive.Maybe;
import reactive.Observer;
import reactive.Subscriber;
import result.Result;
import rx.Completable;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets Retrofit services return the app's Result, Completable and Maybe. Each subscription runs
 * its own copy of the call on the subscribing thread; a non-2xx answer fails with HttpException,
 * other failures (IOException ...) arrive as they are. Disposing cancels the call, and a cancelled
 * call reports nothing.
 */
public final class RxCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == Completable.class) {
            // A Completable ignores the body, so Void is the response type Retrofit converts into.
            return new RxCallAdapter(Void.class, rawType);
        }
        if (rawType != Result.class && rawType != Maybe.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            // A raw Result or Maybe gives no body type to convert to; a method declared as
            // returning plain Maybe fails here with "Maybe return type must be parameterized as
            // Maybe<Foo>".
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized as "
                    + rawType.getSimpleName() + "<Foo>");
        }
        // The upper bound of the first type argument is the body type, so Maybe<? extends Foo>
        // converts its bodies as Foo.
        return new RxCallAdapter(getParameterUpperBound(0, (ParameterizedType) returnType), rawType);
    }

    /**
     * Runs the call; the body of a 2xx answer is returned (null when it has none).
     */
    static <T> T execute(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        if (!response.isSuccessful()) {
            // The HttpException keeps the whole Response, so a 401 and a 500 can later be told
            // apart and the error body read.
            throw new HttpException(response);
        }
        return response.body();
    }

    static final class RxCallAdapter implements CallAdapter<Object, Object> {
        final Type responseType;
        final Class<?> rawType;

        RxCallAdapter(Type responseType, Class<?> rawType) {
            this.responseType = responseType;
            this.rawType = rawType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Object adapt(final Call<Object> original) {
            if (rawType == Completable.class) {
                return new Completable() {
                    @Override
                    public void subscribeActual(CompletableObserver observer) {
                        // A Retrofit Call can be executed only once, so each subscription runs a
                        // fresh clone and the adapted source can be subscribed again.
                        Call<Object> call = original.clone();
                        CallDisposable d = new CallDisposable(call);
                        // The disposable goes down before the blocking call, so the subscriber can
                        // cancel the call while it runs.
                        observer.onSubscribe(d);
                        try {
                            execute(call);
                        } catch (Throwable e) {
                            FatalErrors.throwIfFatal(e);
                            if (!d.isDisposed()) observer.onError(e);
                            return;
                        }
                        if (!d.isDisposed()) observer.onComplete();
                    }
                };
            }
            if (rawType == Maybe.class) {
                return new Maybe<Object>() {
                    @Override
                    public void subscribeActual(Observer<? super Object> observer) {
                        Call<Object> call = original.clone();
                        CallDisposable d = new CallDisposable(call);
                        observer.onSubscribe(d);
                        Object body;
                        try {
                            body = execute(call);
                        } catch (Throwable e) {
                            FatalErrors.throwIfFatal(e);
                            if (!d.isDisposed()) observer.onError(e);
                            return;
                        }
                        if (d.isDisposed()) return;
                        // An answer without a body is the empty Maybe.
                        if (body == null) {
                            observer.onComplete();
                        } else {
                            observer.onNext(body);
                        }
                    }
                };
            }
            return new Result<Object>() {
                @Override
                public void subscribeActual(Subscriber<? super Object> observer) {
                    Call<Object> call = original.clone();
                    CallDisposable d = new CallDisposable(call);
                    observer.onSubscribe(d);
                    Object body;
                    try {
                        body = execute(call);
                        if (body == null) {
                            // A Result must deliver a value, so a 2xx answer without a body, such
                            // as a 204, fails with this NullPointerException naming the URL.
                            throw new NullPointerException("The answer to " + call.request().url() + " has no body");
                        }
                    } catch (Throwable e) {
                        FatalErrors.throwIfFatal(e);
                        if (!d.isDisposed()) observer.onError(e);
                        return;
                    }
                    if (!d.isDisposed()) observer.onNext(body);
                }
            };
        }
    }

    /**
     * Disposing cancels the call it holds.
     */
    static final class CallDisposable implements Disposable {
        final Call<?> call;
        /**
         * Volatile because dispose may run on a different thread from the one blocked in execute,
         * and that thread then reads the flag.
         */
        volatile boolean disposed;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            // Set before cancelling, so that when the cancelled execute throws, isDisposed already
            // reports true and the error is dropped.
            disposed = true;
            call.cancel();
        }

        public boolean isDisposed() {
            return disposed;
        }
    }
}
