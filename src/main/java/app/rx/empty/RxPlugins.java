/*
 * Supplies shared no-op callbacks and a constant-returning function for reactive code. The static
 * fields each hold a single instance of the empty runnable, action and consumer, which do nothing
 * and report a fixed name from toString. ConstantSupplier returns the one value given at
 * construction whether it is called as a Callable or applied as a Function.
 */
package app.rx.empty;

import app.functional.Action;
import app.functional.Consumer;
import app.functional.Function;

import java.util.concurrent.Callable;

public final class RxPlugins {
    public static final EmptyRunnable emptyRunnable = new EmptyRunnable();
    public static final EmptyAction EMPTY_ACTION = new EmptyAction();
    public static final EmptyConsumer EMPTY_CONSUMER = new EmptyConsumer();

    public static final class EmptyRunnable implements Runnable {
        @Override
        public void run() {}

        @Override
        public String toString() {
            return "EmptyRunnable";
        }
    }

    public static final class ConstantSupplier<T, U> implements Callable<U>, Function<T, U> {
        /**
         * Returned by both call and apply; it is null if the supplier was built with null.
         */
        public final U relative;

        public ConstantSupplier(U relative) {
            this.relative = relative;
        }

        @Override
        public U call() {
            return relative;
        }

        @Override
        public U apply(T t) {
            // The argument is ignored, so every input maps to the same stored value.
            return relative;
        }
    }

    /**
     * Typed on Object so it takes an argument of any type and discards it.
     */
    public static final class EmptyConsumer implements Consumer<Object> {
        @Override
        public void accept(Object t) {}

        @Override
        public String toString() {
            return "EmptyConsumer";
        }
    }

    public static final class EmptyAction implements Action {
        @Override
        public void run() {}

        @Override
        public String toString() {
            return "EmptyAction";
        }
    }
}
