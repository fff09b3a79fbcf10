package app.auth.listener;

import news.NewsItem;

/**
 * Callback that receives an auth outcome as a NewsItem passed in authPage.
 */
public interface AuthResultListener {

	// ===========================================================
	// Methods
	// ===========================================================
	void handleAuthResult(NewsItem authPage);

}
