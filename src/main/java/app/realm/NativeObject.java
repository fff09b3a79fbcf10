/*
 * Exposes a native pointer and a native finalizer pointer as longs.
 */
package app.realm;

public interface NativeObject {
    long getNativePtr();
    long getNativeFinalizerPtr();
}
