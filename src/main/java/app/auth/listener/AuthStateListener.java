package app.auth.listener;

import news.NewsItem;

/**
 * Callback invoked with a NewsItem when the auth state changes.
 */
public interface AuthStateListener {

	// ===========================================================
	// Methods
	// ===========================================================
	void onAuthStateChanged(NewsItem notify);

}
