/*
 * Wraps a Provider so that its value is computed on the first get call and cached for every later
 * call, using double-checked locking on volatile fields. After that first computation the wrapped
 * provider is released, and a recursive call that produced a different instance raises an error.
 */
package di;

import javax.inject.Provider;

public final class LazyProvider<T> implements Provider<T> {

  /**
   * Sentinel for "not yet computed", which lets a null result be cached like any other value.
   */
  public static final Object UNSET = new Object();

  public volatile Provider<T> provider;

  public volatile Object value = UNSET;

  public LazyProvider(Provider<T> provider) {
    this.provider = provider;
  }

  public static Object checkSameInstance(Object value1, Object value2) {
    // Value is only already set here if provider.get re-entered this get on the same thread,
    // because the lock is reentrant.
    if ((value1 != UNSET) && (value1 != value2)) {
      throw new IllegalStateException("Scoped provider was invoked recursively "
          + "returning different results: " + value1 + " & " + value2 + ". "
          + "This is likely due to a circular dependency.");
    }
    return value2;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // Double-checked locking so the wrapped provider is called only once
    Object result = value;
    if (result == UNSET) {
      synchronized (this) {
        result = value;
        if (result == UNSET) {
          result = provider.get();
          value = checkSameInstance(value, result);
          // Dropping the provider lets it be garbage collected; later calls never reach it because
          // value is now set.
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
