/*
 * throwIfFatal rethrows VirtualMachineError, ThreadDeath and LinkageError as they are, and returns
 * normally for any other throwable, null included.
 */
package errors;

/**
 * Rethrows the errors that no stream may swallow.
 */
public final class FatalErrors {
    private FatalErrors() {
    }

    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        }
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }
}
