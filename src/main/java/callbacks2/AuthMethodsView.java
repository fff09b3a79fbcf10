package callbacks2;

/**
 * The sign-in method selection screen as its presenter sees it.
 */
public interface AuthMethodsView {
}
