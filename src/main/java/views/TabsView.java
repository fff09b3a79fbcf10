package views;

/**
 * The deals screen, whose tabs ContentPresenter.loadNews builds.
 */
public interface TabsView {
    /**
     * The deals screen reloads in response to this call.
     */
    void onRefresh();
}
