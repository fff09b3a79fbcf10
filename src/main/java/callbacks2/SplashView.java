package callbacks2;

/**
 * The splash screen as its presenter sees it.
 */
public interface SplashView {
}
