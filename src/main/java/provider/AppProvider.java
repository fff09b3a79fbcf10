package provider;

/**
 * The host application's component, registered with RemoteConfig when the application starts.
 */
public final class AppProvider {
}
