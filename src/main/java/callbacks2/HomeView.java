package callbacks2;

/**
 * The home screen as its presenter sees it.
 */
public interface HomeView {
}
