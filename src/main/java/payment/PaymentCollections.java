package payment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import androidx.lifecycle.f_2;
import androidx.lifecycle.g0_2;

import clock.TimeSource;

import flags.FlagContext;
import flags.FlagContexts;
import flags.FlagSupplier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import runtime.Scope;

import script.ArgumentChecks;
import script.ArrayValue;
import script.ErrorValue;
import script.FlagRegistry;
import script.FunctionValue;
import script.NumberValue;
import script.Value;

import tasks.TaskContinuation;
import tasks.TaskResult;

import viewmodel.ModelExtras;

/**
 * One class serves as task continuation, time source and flag supplier. Three shared instances are
 * created when the class loads.
 */
public final class PaymentCollections implements TaskContinuation, TimeSource, FlagSupplier {
    public static final PaymentCollections instance1 = new PaymentCollections();
    public static final PaymentCollections instance2 = new PaymentCollections();
    public static String[] separators = {". ", " ."};
    public static int counter = 0;
    public static final PaymentCollections instance3 = new PaymentCollections();
    public static MembershipCollection provider;

    /**
     * Uses owner's y() result when owner is also an f_2; otherwise uses the Empty instance.
     */
    public static final ModelExtras defaultExtras(g0_2 owner) {
        ModelExtras extras;
        if (owner instanceof f_2) {
            extras = ((f_2) owner).y();
        } else {
            extras = ModelExtras.Empty.INSTANCE;
        }
        return extras;
    }

    /**
     * Null, another scheme or another authority all give false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    /**
     * Only priority 4 logs at INFO. Every other value, higher or lower, logs as WARNING.
     */
    public static void logMessage(int priority, String loggerName, String message) {
        Logger logger = Logger.getLogger(loggerName);
        if (priority != 4) {
            logger.log(Level.WARNING, message);
        } else {
            logger.log(Level.INFO, message);
        }
    }

    /**
     * Synchronized on the class; it replaces the shared provider.
     */
    public static synchronized void setProvider(MembershipCollection p) {
        provider = p;
    }

    /**
     * Holes (has false) are skipped. The loop stops at the first result equal to stopValue, and
     * that result is not kept. Kept entries are the callback results, not the elements, at their
     * original indices, so the output can be sparse. A null stopValue never matches, so the walk
     * covers every index.
     */
    public static ArrayValue filter(ArrayValue array, Scope scope, FunctionValue callback, Boolean stopValue, Boolean keepValue) {
        ArrayValue filtered = new ArrayValue();
        Iterator it = array.indices();
        while (it.hasNext()) {
            int index = ((Integer) it.next()).intValue();
            if (array.has(index)) {
                Value result = callback.call(scope, Arrays.asList(new Value[]{array.get(index), new NumberValue((double) index), array}));
                if (result.toBoolean().equals(stopValue)) {
                    break;
                } else if (keepValue == null || result.toBoolean().equals(keepValue)) {
                    filtered.set(index, result);
                }
            }
        }
        return filtered;
    }

    /**
     * Takes one or two arguments, and list must be an ArrayList. The callback comes first and the
     * optional initial value second. An empty array with no initial value throws.
     */
    public static Value reduce(ArrayValue array, Scope scope, List<Value> list, boolean ascending) {
        ArgumentChecks.requireMinArgs("reduce", 1, list);
        ArgumentChecks.requireMaxArgs("reduce", 2, list);
        ArrayList<Value> arguments = (ArrayList<Value>) list;
        Value callbackValue = scope.evaluate(arguments.get(0));
        if (callbackValue instanceof FunctionValue) {
            Value initialValue = null;
            if (arguments.size() == 2) {
                initialValue = scope.evaluate(arguments.get(1));
                if (initialValue instanceof ErrorValue) {
                    throw new IllegalArgumentException("Failed to parse initial value");
                }
            } else if (array.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
            FunctionValue callback = (FunctionValue) callbackValue;
            int size = array.length();
            Value accumulator = initialValue;
            // Ascending walks from 0 to size-1 with step 1. Otherwise it walks from size-1 down to
            // 0 with step -1.
            int index = (ascending ? 0 : size - 1);
            int step = -1;
            int end = ascending ? size - 1 : 0;
            if (true == ascending) {
                step = 1;
            }
            // Without an initial value, the first element visited seeds the accumulator and is not
            // passed to the callback.
            if (accumulator == null) {
                accumulator = array.get(index);
                index += step;
            }
            // The product stays non-negative until index passes end. With size 3 descending, index
            // 2 gives (0-2)(-1)=2 and continues, while index -1 gives -1 and stops. An empty array
            // with an initial value never enters the loop.
            while ((end - index) * step >= 0) {
                if (array.has(index)) {
                    accumulator = callback.call(scope, Arrays.asList(new Value[]{accumulator, array.get(index), new NumberValue((double) index), array}));
                    // An ErrorValue from any call aborts the whole reduce.
                    if (accumulator instanceof ErrorValue) {
                        throw new IllegalStateException("Reduce operation failed");
                    }
                }
                index += step;
            }
            return accumulator;
        }
        throw new IllegalArgumentException("Callback should be a method");
    }

    @Override
    public Object apply(TaskResult responseData) throws IOException {
        // A successful task yields its result as a Bundle. A failure is logged if the tag allows,
        // then rethrown with the task's exception as cause.
        if (responseData.isSuccessful()) {
            return (Bundle) responseData.getResult();
        }
        if (Log.isLoggable("Rpc", 3)) {
            String valueOf = String.valueOf(responseData.getException());
            // The 22 matches the length of "Error making request: ".
            Log.d("Rpc", new StringBuilder(valueOf.length() + 22).append("Error making request: ").append(valueOf).toString());
        }
        throw new IOException("SERVICE_NOT_AVAILABLE", responseData.getException());
    }

    @Override
    public Object get() {
        FlagContext flagContext = FlagContexts.current;
        return FlagRegistry.supplier.get().read();
    }

    /**
     * True only when every bit of source is set in the event's source, not just any one of them.
     */
    public static boolean hasSource(MotionEvent event, int source) {
        return (event.getSource() & source) == source;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
