package app.disposable;

/**
 * Something that holds resources which can be released.
 */
public interface Disposable {
  /**
   * Releases the resources held by this object.
   */
  void dispose();
}
