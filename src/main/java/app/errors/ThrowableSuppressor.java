/*
 * Sends the platform hook for suppressed exceptions straight to Throwable.addSuppressed, attaching
 * exception to cause.
 */
package app.errors;

import kotlin.internal.PlatformImplementations;

public class ThrowableSuppressor extends PlatformImplementations {
  @Override
  public final void addSuppressed(Throwable cause, Throwable exception) {
    cause.addSuppressed(exception);
  }
}
