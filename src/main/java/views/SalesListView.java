package views;

/**
 * The screen SalesHistoryPresenter shows a sale's action buttons on.
 */
public interface SalesListView {
}
