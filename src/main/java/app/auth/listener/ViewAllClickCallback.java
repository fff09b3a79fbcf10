package app.auth.listener;

/**
 * Callback run when the view-all card of a news list is clicked.
 */
public interface ViewAllClickCallback {

	/**
	 * Called once per click of the view-all card; it takes and returns nothing.
	 */
	void handleAuthResult();

}
